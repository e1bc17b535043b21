/*
 * A base activity for a tabbed screen that keeps a ViewPager and a bottom tab bar in step, with
 * each tab showing one of four web views. A tab tap (onClick) and a swipe (onPageSelected) both go
 * through setCurPoint, which recolours the tab bar and reloads the web view for that position.
 * callBackSelect then tells the subclass which position is now selected. Subclasses must call
 * initViewPager after their layout is set, and must assign all four web views before a selection
 * can load a page.
 */
package com.torrito.wsapp.activity;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrito.wsapp.activity.adapter.MyPagerAdapter;
import com.torrito.wsapp.activity.context.UrlContext;
import com.torrito.wsapp.fourfive.R;

import java.util.Date;
import java.util.List;

public abstract class TabActivity extends BaseFragmentUI implements View.OnClickListener{
	
	protected Handler handler = new Handler();
	
	protected BaseWebView oneWebView;//首页
    protected BaseWebView twoWebView;//购物车
    protected BaseWebView threeWebView;//我的
    protected BaseWebView fourWebView;//资讯
    public BaseWebView curSelectedWebView;
	private ViewPager mPager;
	
	private List<View> listViews;
	protected	View one	;
	protected	View two	;
	protected	View three	;
	protected	View four;
	private	LinearLayout [] mImageViews;
	private	int	mViewCount;
	private	int	mCurSel;	//	当	前	所	处	的	菜	单	项
	
	@Override
	public void onClick(View v) {
		// The tag is the child index that initTabTitle stored, so the tabs must be in the same
		// order as the pages. When the page actually changes, setCurrentItem also fires
		// onPageSelected, so setCurPoint and callBackSelect can run twice for one tap.
		int pos	=	(int)	v.getTag();
		setCurPoint(pos);
		mPager.setCurrentItem(pos);
		callBackSelect(pos);
	}
	
	/**
	 * Runs after every tab change, and once with 0 from initTabTitle.
	 */
	public	abstract void callBackSelect(int pos);
	
	/**
	 * Needs R.id.vPager in this activity's layout and R.id.tablayout in the given activity's
	 * layout; listViews must be in tab order.
	 */
	protected	void	initViewPager(Activity activity,List<View> listViews)	{
		mPager	=	(ViewPager)	findViewById(R.id.vPager);
		
		this.listViews	=	listViews;
		mPager.setAdapter(new MyPagerAdapter(this.listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new	ViewPager.OnPageChangeListener()	{
			
			public	void	onPageSelected(int	currIndex)	{
				setCurPoint(currIndex);
				callBackSelect(currIndex);
			}
			
		@Override
			public	void	onPageScrolled(int	arg0,	float	arg1,	int	arg2)	{
			}
			
		@Override
			public	void	onPageScrollStateChanged(int	arg0)	{
			}
		});
		
		// initTabTitle reports position 0 through callBackSelect but does not call setCurPoint, so
		// no tab is highlighted and no page is loaded yet.
		initTabTitle(activity);
	}
	
	/**	
	* 初始化菜单栏*
	*/
	
	public	void	initTabTitle(Activity activity){
		LinearLayout	linearLayout	=(LinearLayout)	activity.findViewById(R.id.tablayout);
		mViewCount	=	linearLayout.getChildCount();//	获取	LinearLayout	下面的	childView	数目
		
		// If the tab bar has no children, mImageViews stays null and mViewCount stays 0, so
		// setCurPoint ignores every index.
		if	(mViewCount	>	0)	{
			mImageViews	=new	LinearLayout[mViewCount];
			
		for	(int	i	=	0;	i	<	mViewCount;	i++)	{
			// Every child of the tab bar must be a LinearLayout, or this cast throws.
			mImageViews[i]	=	(LinearLayout)	linearLayout.getChildAt(i);
			mImageViews[i].setOnClickListener(this);
			mImageViews[i].setTag(i);//	设置	View	的tag为其在	layout	中的位置
		}
		mCurSel	=	0;
		callBackSelect(mCurSel);
		}
	}
	
	/**	
	* 设置当前的菜单项*
	* @param	index
	*/
	
	public	void	setCurPoint(int	index)	{
		// Out-of-range indexes are ignored; with four tabs, index 4 or -1 returns before anything
		// changes.
		if	(index	<	0	||	index	>	mViewCount	-	1)	{
			return;
		}
		
		mCurSel	=	index;
		for(int	i=0;i<mViewCount;i++){
		if(index==i){
			ColorStateList	csl=	getBaseContext().getResources().getColorStateList(R.color.active);
			setImageAndTextColor(mImageViews[i],csl,true);
		}else{
			ColorStateList	csl=	getBaseContext().getResources().getColorStateList(R.color.black);
			setImageAndTextColor(mImageViews[i],csl,false);
		}
	}
	
	// The tab colours are already updated at this point; page loading only happens once all four
	// web views are assigned.
	if(oneWebView==null|| twoWebView ==null||
			threeWebView==null||fourWebView ==null){
		return;
	}
	
	if(index==0){
			 // Adding the current time in milliseconds makes each URL different, so the page is
			 // fetched again on every selection. An index above 3 recolours the tabs but loads
			 // nothing and leaves curSelectedWebView unchanged.
			 String url = UrlContext.HOME_PAGE+"?randomid="+new Date().getTime();
			 oneWebView.loadUrl(url);
			 curSelectedWebView = oneWebView;
			return;
		}else if(1==index){
			String url = UrlContext.SHOPCAR_PAGE+"?randomid="+new Date().getTime();
			twoWebView.loadUrl(url);
			curSelectedWebView = twoWebView;
			return;
		}else if(2==index){
			String url = UrlContext.USER_PAGE+"?randomid="+new Date().getTime();
			threeWebView.loadUrl(url);
			curSelectedWebView = threeWebView;
			return;
		}else if(3==index){
			String url = UrlContext.NEWS_PAGE+"?randomid="+new Date().getTime();
			fourWebView.loadUrl(url);
			curSelectedWebView = fourWebView;
			return;
		}
	
}
	
	/**
	 * Text children get the colour list; image children switch between active and normal drawables
	 * by view id, and images with other ids are left as they are.
	 */
	public void setImageAndTextColor(ViewGroup parent,ColorStateList cst ,boolean isSelected){
		final int count = parent.getChildCount();
		for(int i=0; i<count; i++) {
			View v = parent.getChildAt(i);
			if(v instanceof TextView) {
				((TextView)v).setTextColor(cst);
			}else if(v instanceof ImageView){
				ImageView iv = (ImageView)v;
				int id = iv.getId();
				if(R.id.home_img == id ){
					if(isSelected){
						iv.setImageResource(R.drawable.menu_home_active);
					}else{
						iv.setImageResource(R.drawable.menu_home);
					}
				}else if(R.id.news_img == id ){
					if(isSelected){
						iv.setImageResource(R.drawable.menu_news_active);
					}else{
						iv.setImageResource(R.drawable.menu_news);
					}
				}else if(R.id.shopcart_img == id ){
					if(isSelected){
						iv.setImageResource(R.drawable.menu_shopcart_active);
					}else{
						iv.setImageResource(R.drawable.menu_shopcart);
					}
				}else if(R.id.user_img == id ){
					if(isSelected){
						iv.setImageResource(R.drawable.menu_user_active);
					}else{
						iv.setImageResource(R.drawable.menu_user);
					}
				}
			}
		}
	}
}
