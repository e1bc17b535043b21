/*
 * A single-page launch screen: it inflates one welcome view into a ViewPager and tries to replace
 * its image with one cached on disk. The image's file name comes from the welcomepager field of
 * the AppSynres JSON stored under APP_SYN_RES_JSON. If any step fails, the layout's default image
 * stays. JPush is told when the activity resumes and pauses.
 */
package com.torrito.wsapp.activity.launch;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.torrito.util.FileUtils;
import com.torrito.util.SharedPreferencesUtil;
import com.torrito.util.StringUtils;
import com.torrito.util.UrlPatternUtils;
import com.torrito.wsapp.activity.BaseUI;
import com.torrito.wsapp.activity.adapter.ViewPagerAdapter;
import com.torrito.wsapp.activity.context.ConstantKey;
import com.torrito.wsapp.entity.AppSynres;
import com.torrito.wsapp.fourfive.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseUI implements ViewPager.OnPageChangeListener {

	//定义ViewPager对象  
	private ViewPager vp;  

	//定义ViewPager适配器  
	private ViewPagerAdapter vpAdapter;  

	//定义一个ArrayList来存放View  
	private List<View> views;  

	//定义底部小点图片  
	private ImageView[] dots;  

	//记录当前选中位置  
	private int currentIndex;  
	
	private ImageView launchImg;
	
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
    // This must be called before setContentView, since Android rejects window features requested
    // after the content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    //隐藏标题
        setContentView(R.layout.guide);
        initViews();
        // This runs after initViews because it writes into launchImg, which initViews assigns.
        loadLaunchPage();
	  }
	  
	  //初始化组件  
	  private void initViews() {  
	      LayoutInflater inflater = LayoutInflater.from(this);  
	          
	      //初始化引导页视图列表  
	      views = new ArrayList<View>();  
	      SharedPreferencesUtil.getString("isFirstIn", "");
	      View view1 = inflater.inflate(R.layout.what_new_one, null);  
	      launchImg = (ImageView) view1.findViewById(R.id.welcomeImg);
	       
	      //添加到视图列表中  
	      views.add(view1);  
	          
	      //初始化Adapter  
	      vpAdapter = new ViewPagerAdapter(views,this);  
	           
	      vp = (ViewPager) findViewById(R.id.viewpager);  
	      vp.setAdapter(vpAdapter);  
	      //绑定回调  
	      vp.setOnPageChangeListener(this);  
	  }  
	  
	  
	  public void loadLaunchPage(){
			// If nothing is stored, the default image stays.
			String curJson =SharedPreferencesUtil.getString(ConstantKey.APP_SYN_RES_JSON, "");
			if(StringUtils.isNotBlank(curJson)){
				try{
				AppSynres app = JSONObject.parseObject(curJson,AppSynres.class);
				if(app!=null){
					// The welcomepager value is turned into a file name and joined to the GUIDE
					// folder path.
					String ufile =  UrlPatternUtils.getPattern(app.welcomepager);
					String path =FileUtils.getPath(FileUtils.FolderType.GUIDE)+ufile;
					 File file = new File(path);
					 // Only an existing regular file is read.
					 if(file.isFile()){
						 FileInputStream input =new FileInputStream(file);
						 // createFromStream returns null when the data cannot be decoded, which
						 // the check below handles.
						 Drawable dr = Drawable.createFromStream(input,"src");
						 input.close();
						 if(dr!=null&&launchImg!=null){
							 launchImg.setImageDrawable(dr);
						 }
					 }
				}
				}catch (Exception e) {
					// Bad JSON or read errors are only logged, and the default image stays.
					e.printStackTrace();
				}
			}
		}

	  //设置当前的引导页  
	  private void setCurrentDot(int position) {  
	      for (int i = 0; i < dots.length; i++) {  
	          dots[i].setImageResource(R.drawable.dark_dot);  
	      }  
	      dots[position].setImageResource(R.drawable.red_dot);  
	  }  
	  
	  //当滑动状态改变时调用  
	  @Override  
	  public void onPageScrollStateChanged(int arg0) {  
	  
	  }  
	 
	  //当当前页面被滑动时调用  
	  @Override  
	  public void onPageScrolled(int arg0, float arg1, int arg2) {  
	           
	  }  
	 
	  //当新的页面被选中时调用  
	  @Override  
	  public void onPageSelected(int i) {  
	      // Only logs the page index.
	      Log.i(null, "当前选中的onPageSelected:"+i);
	  }  
	  
	  @Override
	    protected void onResume() {
	        super.onResume();
            // JPush's onResume/onPause calls are made in the matching lifecycle methods.
            JPushInterface.onResume(this);
	  }
	  
	  @Override
	    protected void onPause() {
	        super.onPause();
            JPushInterface.onPause(this);
	    }
}
