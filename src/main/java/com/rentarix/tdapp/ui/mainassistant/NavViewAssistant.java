/*
 * Drives a three-tab navigation panel. Each tab's NavTvAssistant holds an adapter that builds its
 * list of icon entries. A tab click runs a chain of animations through OnAnimEndListener
 * callbacks: the old tab retracts, then the background, line, car marker and content change. The
 * Site given to setSite is shared state that is read twice: when entry lists are built, to set
 * each entry's edit flag through hasUrl, and again when an entry is clicked, to look up its URL.
 * Callers set the site and then call updateNavContent so the current tab's entries are rebuilt
 * against it, while four extra icons hand app launch data to Global.startApp.
 */
package com.rentarix.tdapp.ui.mainassistant;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.SLDApplication;
import com.rentarix.tdapp.bean.jsonbean.Site;
import com.rentarix.tdapp.ui.ZndzUI;
import com.rentarix.tdapp.util.Global;
import com.rentarix.tdapp.util.SCIntent;
import com.rentarix.tdapp.util.SCManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class NavViewAssistant implements NavTvAssistant.OnNavTvClickListener,
        View.OnClickListener {
    private int mSelected = 0;
    private NavBgAssistant mNavBgAssistant;
    private NavLineAssistant mNavLineAssistant;
    private NavCarAssistant mNavCarAssistant;
    private NavContentAssistant mNavContentAssistant;
    // mCur is the tab whose content is shown; it starts at mOne and is reassigned only in the car
    // animation's end callback of a tab click.
    private NavTvAssistant mOne, mTwo, mThree, mCur;
    private View mCar, mBg;
    private NavActivityAssistant mNavActivityAssistant;

    // Null until setSite is called, since the field has no initializer; every reader below checks
    // it and its Url object before use.
    private Site mSite;

    // decoView supplies the lower activity area and the four app icons, v the tab strip with car,
    // background and line, and navContent the layout that holds the entries. The ints 0, 1 and 2
    // given to the tabs come back as which in onNavTvClick and are passed on to changeBg and move.
    public NavViewAssistant(View decoView, View v, View navContent) {
        mCar = v.findViewById(R.id.iv_car);
        mBg = v.findViewById(R.id.ll_bg);
        mNavBgAssistant = new NavBgAssistant(mBg);
        mOne = new NavTvAssistant(v.findViewById(R.id.ghdz), "挂号导诊", 0, this);
        mTwo = new NavTvAssistant(v.findViewById(R.id.ryjz), "入院就诊", 1, this);
        mThree = new NavTvAssistant(v.findViewById(R.id.cykf), "出院康复", 2, this);
        // Starting with mOne matches the initial content and the white text that initDatas sets at
        // its end.
        mCur = mOne;

        mNavCarAssistant = new NavCarAssistant(mCar);
        mNavLineAssistant = new NavLineAssistant((ViewGroup) v
                .findViewById(R.id.line));
        mNavContentAssistant = new NavContentAssistant((LinearLayout) navContent);
        mNavActivityAssistant = new NavActivityAssistant(decoView.findViewById(R.id.i_home_below));
        // The listener runs after each layout pass of the car view, so getArrowLeft is read once
        // the views have coordinates; it always uses mOne's arrow, whichever tab is current.
        mCar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                    int bottom, int oldLeft, int oldTop, int oldRight,
                    int oldBottom) {
                mNavCarAssistant.initCarPosition(mOne.getArrowLeft());
            }
        });
        decoView.findViewById(R.id.iv_qyy).setOnClickListener(this);
        decoView.findViewById(R.id.iv_aljk).setOnClickListener(this);
        decoView.findViewById(R.id.iv_wx).setOnClickListener(this);
        decoView.findViewById(R.id.iv_zfb).setOnClickListener(this);
        // Must run after the three tab assistants and mNavContentAssistant exist, since it
        // installs the tab adapters and fills the content with mOne's entries.
        initDatas();
    }
    
    // Each adapter builds a new list on every getDatas call, so hasUrl is evaluated at that
    // moment. During construction mSite is still null, so every keyed entry gets edit false until
    // a later updateNavContent rebuilds the list.
    private void initDatas(){
        mOne.setNavContentDataAdapter(new NavContentAssistant.NavContentDataAdapter() {
            @Override
            public List<UrlViewInfo> getDatas() {
                List<UrlViewInfo> entries = new ArrayList<UrlViewInfo>();
                UrlViewInfo info = new UrlViewInfo();
                info.setIcon(R.drawable.ynjs);
                info.setTxt("医院简介");
                // The edit flag is fixed when the list is built, but the handler below reads mSite
                // through the outer instance at click time, so a click uses whatever site is
                // current then.
                info.setEdit(hasUrl("hosIntroduce"));
                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click does nothing if the site, its Url or the URL string is missing;
                        // TextUtils.isEmpty treats both null and an empty string as missing.
                        if(mSite != null && mSite.getUrl() != null){
                            String url = mSite.getUrl().getHosIntroduce();
                            if(!TextUtils.isEmpty(url)){
                                SCManager.openWebPage(url,"医院简介");
                            }
                        }
                    }
                });
                entries.add(info);
                
                info = new UrlViewInfo();
                info.setIcon(R.drawable.yygh);
                info.setTxt("预约挂号");
                info.setEdit(hasUrl("makeRegister"));
                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mSite != null && mSite.getUrl() != null){
                            String url = mSite.getUrl().getMakeRegister();
                            if(!TextUtils.isEmpty(url)){
                                SCManager.openWebPage(url,"预约挂号");
                            }
                        }
                    }
                });
                entries.add(info);
                
                info = new UrlViewInfo();
                info.setIcon(R.drawable.zndz);
                info.setTxt("智能导诊");
                // This entry has no URL key: it is always marked editable and opens ZndzUI through
                // the application context instead of a web page.
                info.setEdit(true);
                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SCIntent.startActivity(SLDApplication.getInstance().getApplicationContext(),ZndzUI.class);
                    }
                });
                entries.add(info);
                
                info = new UrlViewInfo();
                info.setIcon(R.drawable.yndh);
                info.setTxt("院内导航");
                info.setEdit(hasUrl("hosNavigation"));
                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mSite != null && mSite.getUrl() != null){
                            String url = mSite.getUrl().getHosNavigation();
                            if(!TextUtils.isEmpty(url)){
                                SCManager.openWebPage(url,"院内导航");
                            }
                        }
                    }
                });
                entries.add(info);
                
                info = new UrlViewInfo();
                info.setIcon(R.drawable.zjyy);
                info.setTxt("专家预约");
                info.setEdit(hasUrl("expertAppointment"));
                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mSite != null && mSite.getUrl() != null){
                            String url = mSite.getUrl().getExpertAppointment();
                            if(!TextUtils.isEmpty(url)){
                                SCManager.openWebPage(url,"专家预约");
                            }
                        }
                    }
                });
                entries.add(info);
                
                info = new UrlViewInfo();
                info.setIcon(R.drawable.lyjt);
                info.setTxt("来院交通");
                info.setEdit(hasUrl("comeTraffic"));
                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mSite != null && mSite.getUrl() != null){
                            String url = mSite.getUrl().getComeTraffic();
                            if(!TextUtils.isEmpty(url)){
                                SCManager.openWebPage(url,"来院交通");
                            }
                        }
                    }
                });
                entries.add(info);
                
                return entries;
            }
        });
        mTwo.setNavContentDataAdapter(new NavContentAssistant.NavContentDataAdapter() {
            @Override
            public List<UrlViewInfo> getDatas() {
                List<UrlViewInfo> entries = new ArrayList<UrlViewInfo>();
                UrlViewInfo info = new UrlViewInfo();
                info.setIcon(R.drawable.xxcx);
                info.setTxt("信息查询");
                info.setEdit(hasUrl("mesQuery"));
                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mSite != null && mSite.getUrl() != null){
                            String url = mSite.getUrl().getMesQuery();
                            if(!TextUtils.isEmpty(url)){
                                SCManager.openWebPage(url,"信息查询");
                            }
                        }
                    }
                });
                entries.add(info);
                
                info = new UrlViewInfo();
                info.setIcon(R.drawable.bgdcx);
                info.setTxt("报告单查询");
                info.setEdit(hasUrl("reportQuery"));
                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mSite != null && mSite.getUrl() != null){
                            String url = mSite.getUrl().getReportQuery();
                            if(!TextUtils.isEmpty(url)){
                                SCManager.openWebPage(url,"报告单查询");
                            }
                        }
                    }
                });
                entries.add(info);
                
                // This entry and the five after it get only an icon and text; no edit flag or
                // click listener is set, so they keep whatever UrlViewInfo holds by default.
                info = new UrlViewInfo();
                info.setIcon(R.drawable.yytx);
                info.setTxt("用药提醒");
                entries.add(info);
                
                info = new UrlViewInfo();
                info.setIcon(R.drawable.cyxj);
                info.setTxt("出院小结");
                entries.add(info);
                
                info = new UrlViewInfo();
                info.setIcon(R.drawable.yzdc);
                info.setTxt("订餐");
                entries.add(info);
                
                info = new UrlViewInfo();
                info.setIcon(R.drawable.yyjs);
                info.setTxt("预约结算");
                entries.add(info);
                
                info = new UrlViewInfo();
                info.setIcon(R.drawable.ryxz);
                info.setTxt("入院须知");
                entries.add(info);
                
                info = new UrlViewInfo();
                info.setIcon(R.drawable.yhhd);
                info.setTxt("优惠活动");
                entries.add(info);
                return entries;
            }
            
            
        });
        mThree.setNavContentDataAdapter(new NavContentAssistant.NavContentDataAdapter() {
            @Override
            public List<UrlViewInfo> getDatas() {
                List<UrlViewInfo> entries = new ArrayList<UrlViewInfo>();
                UrlViewInfo info = new UrlViewInfo();
                info.setIcon(R.drawable.fwpj);
                info.setTxt("服务评价");
                info.setEdit(hasUrl("serviceComment"));
                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mSite != null && mSite.getUrl() != null){
                            String url = mSite.getUrl().getServiceComment();
                            if(!TextUtils.isEmpty(url)){
                                SCManager.openWebPage(url,"服务评价");
                            }
                        }
                    }
                });
                entries.add(info);
                info = new UrlViewInfo();
                info.setIcon(R.drawable.cyxj);
                info.setTxt("随访");
                info.setEdit(hasUrl("flupQuery"));
                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mSite != null && mSite.getUrl() != null){
                            String url = mSite.getUrl().getFlupQuery();
                            if(!TextUtils.isEmpty(url)){
                                SCManager.openWebPage(url,"随访");
                            }
                        }
                    }
                });
                entries.add(info);
                
                info = new UrlViewInfo();
                info.setIcon(R.drawable.ydcf);
                info.setTxt("移动查房");
                // only doctors get the ward round entry wired up
                if(Global.isDoctor()){
                    // Non-doctors still get this entry in the list, but with icon and text only,
                    // like the bare entries of the second tab.
                    info.setEdit(hasUrl("moveQuery"));
                    info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mSite != null && mSite.getUrl() != null){
                                String url = mSite.getUrl().getMoveQuery();
                                if(!TextUtils.isEmpty(url)){
                                    SCManager.openWebPage(url,"移动查房");
                                }
                            }
                        }
                    });
                }
                entries.add(info);
                
                return entries;
            }
            
        });
        // Passing false skips the content animation for the first fill; together with the white
        // text on mOne, this shows the first tab as selected without running onNavTvClick.
        mNavContentAssistant.setDatas(mOne.getDatas(), false);
        mOne.setTxtColor(R.color.white);
    }
    
    // which is the index given to navTv in the constructor (0, 1 or 2). Each step runs inside the
    // previous animation's end callback, so the background, line, car and content change only
    // after the old tab has retracted. navTv is released and made current only when the car
    // arrives, so a click during the drive still sees the old tab as mCur.
    @Override
    public void onNavTvClick(final int which, final NavTvAssistant navTv){
        if (mCur != null) {
            // The outgoing tab switches to the unselected colour at once, before its retract
            // animation starts.
            mCur.setTxtColor(R.color.color_57b8d9);
            mCur.retract(new OnAnimEndListener() {
                @Override
                public void onAnimEnd() {
                    mNavBgAssistant.changeBg(which);
                    mNavLineAssistant.move(which);
                    mNavCarAssistant.driveTo(navTv.getArrowLeft(),
                            new OnAnimEndListener() {
                                @Override
                                public void onAnimEnd() {
                                    navTv.release();
                                    mCur = navTv;
                                }
                            });
                    // Content is swapped with animation in the same callback that starts the car
                    // drive, not in the car's end callback.
                    mNavContentAssistant.setDatas(navTv.getDatas(), true);
                }
            });
        }
    }

    // Only stores the site; nothing is rebuilt here, so the edit flags stay as last computed until
    // updateNavContent runs.
    public void setSite(Site site){
        mSite = site;
    }
    
    // Rebuilds the current tab's list through its adapter, so hasUrl and Global.isDoctor are read
    // again. When the site carries hospital activity data, it is passed to the lower area;
    // otherwise that area is left unchanged.
    public void updateNavContent(boolean playAnim){
        if(mNavContentAssistant != null && mCur != null){
            mNavContentAssistant.setDatas(mCur.getDatas(), playAnim);
        }
        if(mNavActivityAssistant != null && mSite != null && mSite.getHosActivity() != null){
            mNavActivityAssistant.setData(mSite.getHosActivity());
        }
    }
    
    // Ternary precedence makes all three && checks the condition. For example, with mSite null it
    // returns false without looking at the key; with key "comeTraffic" and a Url present, it
    // returns whatever hasUrlKey reports. A null or empty key also gives false.
    private boolean hasUrl(String key){
        return !TextUtils.isEmpty(key) && mSite != null && mSite.getUrl() != null ? mSite.getUrl().hasUrlKey(key) : false;
    }
    
    // Callback for the end of an animation; retract and driveTo each take one, which lets
    // onNavTvClick chain its steps in order.
    public interface OnAnimEndListener {
        public void onAnimEnd();
    }

    // Handles the four icons registered in the constructor. Each case passes a package name, an
    // activity class name and a download page address to Global.startApp; any other view id falls
    // to default and is ignored.
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_qyy://跳转到去医院
                Global.startApp("com.kingyee.kymh", "com.kingyee.kymh.KYMH", "http://www.quyiyuan.com/yunying/mobiledownload.html?area=quanguo&channel=baidu&name=qyy_baiduM");
                break;
            case R.id.iv_aljk://阿里健康
                Global.startApp("com.citic21.user", "com.citic21.user.main.GuideActivity", "http://product.ali-jk.com/download.html");
                break;
            case R.id.iv_wx://微信
                Global.startApp("com.tencent.mm","com.tencent.mm.ui.LauncherUI","http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&fr=&lang=zh_CN&check=false&t=w_down");
                break;
            case R.id.iv_zfb://支付宝
                Global.startApp("com.eg.android.AlipayGphone","com.eg.android.AlipayGphone.AlipayLogin","http://d.alipay.com/");
                break;
            default:
                break;
        }
    }
}
