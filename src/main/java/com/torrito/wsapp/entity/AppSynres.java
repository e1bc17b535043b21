/*
 * A data holder for synced app resources: welcome image, splash delay, guide list, version and
 * share text. fastjson fills it from the stored APP_SYN_RES_JSON string, and GuideActivity reads
 * welcomepager directly. Keys missing from the JSON leave strings and arrays null and numbers 0.
 */
package com.torrito.wsapp.entity;

/**
 * App同步资源配置
 */
public class AppSynres {
	/**
	 * 欢迎页
	 */
	public String welcomepager;
	
	 /**
     * 启动页停留时长
     */
    public int delaytime;
    
    /**
     * 引导页
     */
    public String[] guidelist;
     
    /**
     * 版本 
     */
    public int version;
    /**
     * 分享内容
     */
    public String sharetext;
    /**
     * 分享标题
     */
    public String sharetitle;
	public String getWelcomepager() {
		return welcomepager;
	}
	public void setWelcomepager(String welcomepager) {
		this.welcomepager = welcomepager;
	}
	public int getDelaytime() {
		return delaytime;
	}
	public void setDelaytime(int delaytime) {
		this.delaytime = delaytime;
	}
	public String[] getGuidelist() {
		// Returns the same array object, so changes made by a caller are seen through this object
		// too.
		return guidelist;
	}
	public void setGuidelist(String[] guidelist) {
		this.guidelist = guidelist;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getSharetext() {
		return sharetext;
	}
	public void setSharetext(String sharetext) {
		this.sharetext = sharetext;
	}
	public String getSharetitle() {
		return sharetitle;
	}
	public void setSharetitle(String sharetitle) {
		this.sharetitle = sharetitle;
	}
	
	
}
