/*
 * Builds and runs a full-screen account panel as a modal dialog, made entirely in code: a dimmed
 * backdrop holding a fixed-size card with a title bar, rows for account, password, email and
 * account binding, and a logout button. getInstance keeps one dialog per activity in a static
 * field. Callers set the account name and a logout listener on that dialog, and onCreate then sets
 * up the window before laying out the views. The bind and email-bind flags are read from the
 * DefaultGameMethod singleton when the views are built and again on each setLoginAccount call,
 * which also updates the account text once the views exist. Row clicks hand off to DialogHelper or
 * DefaultGameMethod, and logout goes through a confirmation alert to the listener.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.listener.LogoutListener;
import mobi.zendanix.integrate.listener.TitleBarListener;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogHelper;
import mobi.zendanix.integrate.util.LocaleHelper;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;
import mobi.zendanix.integrate.widget.TitleBarBuilder;

/**
 * The constructor is private, so instances come only from getInstance. A dialog object builds its
 * views once, in onCreate, and later data changes reach them only through setLoginAccount.
 */
public class AccountDialog extends Dialog {  
	private Activity activity;
    private TextView accountTv;
    private int screenWidth;
    private int screenHeight;        
    /**
     * Account name shown in the account row and passed to the email bind dialog. It may be set
     * before the views exist, in which case buildUi picks it up.
     */
    private String loginAccount;
    private int dialogTheme;
    private ResourceLoader resourceLoader;
    /**
     * Stays null until setLogoutListener is called, and while it is null the logout button ignores
     * clicks.
     */
    private LogoutListener logoutListener;     
    /**
     * bindTv and emailStatusTv are kept as fields so that setLoginAccount can refresh their text
     * after the views are built.
     */
    private TextView bindTv;
    private TextView emailStatusTv;
    private TextView emailLabelTv;
    /**
     * Holds the last dialog made by getInstance, and through it that dialog's activity, until a
     * call with another activity replaces it.
     */
    public static  AccountDialog instance = null;
    
    /***
     * 构造方法用于初始化创建无margin的dialog
     * @param activity 传入的activity
     */
    private AccountDialog(Activity activity) {
        // The dialog takes the activity as its context with the default dialog theme. The activity
        // is kept because every view, string and drawable below is created from it.
        super(activity); 
        this.activity = activity;
    }

    /**
     * Returns the shared dialog, made anew when the activity passed in is not the one it was built
     * on. Calls with the same activity return that same object, even after it has been dismissed.
     */
    public static AccountDialog getInstance(Activity activity) {
    	// The check compares object identity, so an activity that has been recreated, for example
    	// after a rotation, is a different object and gets a fresh dialog with freshly built
    	// views.
    	if(instance == null || instance.activity != activity) {
    		instance = new AccountDialog(activity);
    	}
    	
    	return instance;
    }   
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied first so that every string fetched in buildUi comes in the system
        // language. configureWindow must run before buildUi because requestFeature is only
        // accepted before setContentView adds content.
        super.onCreate(savedInstanceState);
   	  	 	//设置语言
        LocaleHelper.applySystemLanguage(activity);
        configureWindow();
        buildUi();
    }
    
    private void configureWindow() {
      //设置dialog的无标题
        Window dialogWindow = AccountDialog.this.getWindow();
        //设置dialog背景透明
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // With MATCH_PARENT on both sides and a transparent window background, the dialog covers
        // the whole screen. Around the card, only the semi-transparent backdrop laid out in
        // buildUi is visible.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        //设置dialog显示位置
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        //全屏显示
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // This assignment replaces the window's existing flags, leaving FLAG_FULLSCREEN as the
        // only one set.
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Zero offsets keep the window exactly where its gravity places it.
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        //设置除dialog点击外，不能取消（隐藏）dialog
        AccountDialog.this.setCanceledOnTouchOutside(false);
    }
    
    private void buildUi() {
    	// The card background and every icon are loaded by file name through this loader, which is
    	// built from the activity.
    	resourceLoader = new ResourceLoader(activity);
    	//取得屏幕参数
    	Display display = activity.getWindowManager().getDefaultDisplay();
        // The backdrop is sized to these pixel dimensions as they are read at build time.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        
        //设置内容区
        ViewGroup.LayoutParams llContentParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
    	RelativeLayout ll = new RelativeLayout(activity);
    	//设置背景颜色 
    	ll.setBackgroundColor(Color.parseColor("#000000"));
    	//透明度
    	ll.getBackground().setAlpha(100);
    	//设置灰色区域相对活动界面居中显示
    	FrameLayout.LayoutParams llp= new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    	llp.gravity=Gravity.CENTER;
    	ll.setLayoutParams(llp);
    	AccountDialog.this.setContentView(ll,llContentParams);
    	
        //设置弹出框
        LinearLayout llt1=new LinearLayout(activity);
        llt1.setBackground(resourceLoader.loadDrawable("bg.png"));
        // The card is a vertical stack, so the order of the addView calls at the end sets the
        // order of its rows from top to bottom.
        llt1.setOrientation(LinearLayout.VERTICAL);
        llt1.setPadding(0, 0, 0, DensityUtil.dipToPx(activity, 10));
        RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams( 
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both rules center the card in the backdrop. The fixed sizes set just below replace the
        // WRAP_CONTENT given here.
        llpt.addRule(RelativeLayout.CENTER_IN_PARENT);
        llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llt1.setGravity(Gravity.CENTER_HORIZONTAL);
        //横屏
        if(Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
        	llpt.height = DensityUtil.dipToPx(activity, 290);
        	llpt.width = DensityUtil.dipToPx(activity, 320);
        }else{
        	//竖屏
        	llpt.height = DensityUtil.dipToPx(activity, 344);
        	llpt.width = DensityUtil.dipToPx(activity, 320);
        }
        llt1.setLayoutParams(llpt);
       
         
        //设置头部
        String rightDrawable = "zendanix_close.png";
        // The title reuses the account label string. Only the right-side close icon acts, and it
        // dismisses the dialog; the left click is left empty.
        TitleBarBuilder dialogTitle = new TitleBarBuilder()
                .setTitle(StringResources.getString(activity, "mg_login_account"))
                .setRightDrawable(rightDrawable)
                .setListener(new TitleBarListener(){
                    @Override
                    public void onRightClick() {
                        AccountDialog.this.dismiss();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
        RelativeLayout topBar = dialogTitle.build(activity, resourceLoader,false,true);
        
        //设置帐号
        RelativeLayout accountLayout = new RelativeLayout(activity);
        // Each row is a 20 dp tall RelativeLayout inset 15 dp on both sides. This first row sits
        // 18 dp below the title bar in landscape and 26 dp in portrait, while the rows after it
        // use 26 dp in both.
        RelativeLayout.LayoutParams accountLayoutParams = new RelativeLayout.LayoutParams( 
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dipToPx(activity, 20));
    	//横屏
        if(Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
        	accountLayoutParams.setMargins(DensityUtil.dipToPx(activity, 15), DensityUtil.dipToPx(activity, 18),
        			DensityUtil.dipToPx(activity, 15), 0);
        }else{
        	accountLayoutParams.setMargins(DensityUtil.dipToPx(activity, 15), DensityUtil.dipToPx(activity, 26),
        			DensityUtil.dipToPx(activity, 15), 0);
        }
        accountLayout.setLayoutParams(accountLayoutParams);
        
        // Every row starts with a 14 by 18 dp icon pinned to its left edge and centered
        // vertically.
        ImageView accountIcon = new ImageView(activity);
        accountIcon.setBackground(resourceLoader.loadDrawable("zendanix_account2.png"));
        RelativeLayout.LayoutParams accountIconParams = new RelativeLayout.LayoutParams( 
                DensityUtil.dipToPx(activity, 14),
                DensityUtil.dipToPx(activity, 18));
        accountIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        accountIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        accountIcon.setLayoutParams(accountIconParams);
        
        TextView accountLabelTv = new TextView(activity);
        accountLabelTv.setText(StringResources.getString(activity, "mg_login_account"));
        accountLabelTv.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams accountLabelTvParams = new RelativeLayout.LayoutParams( 
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The icon and the label both align to the parent's left, so this 24 dp margin is what
        // keeps the label clear of the 14 dp icon, leaving a 10 dp gap.
        accountLabelTvParams.setMargins(DensityUtil.dipToPx(activity, 24), 0, 0, 0);
        accountLabelTvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        accountLabelTvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        accountLabelTv.setLayoutParams(accountLabelTvParams);
        
        
        accountTv = new TextView(activity);
        // Shows loginAccount as it stands when the views are built. The text is empty unless
        // setLoginAccount was called before the first show.
        accountTv.setText(loginAccount);
        accountTv.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams accountTvParams = new RelativeLayout.LayoutParams( 
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike the other rows, this value has no arrow and no right margin, so it sits flush
        // with the row's right edge. This row also gets no click handler below.
        accountTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        accountTvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        accountTv.setLayoutParams(accountTvParams);
        
        accountLayout.addView(accountIcon);
        accountLayout.addView(accountLabelTv);   
        accountLayout.addView(accountTv);   
               
        //设置密码
        RelativeLayout passwordLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams passwordLayoutParams = new RelativeLayout.LayoutParams( 
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dipToPx(activity, 20));
        passwordLayoutParams.setMargins(DensityUtil.dipToPx(activity, 15), DensityUtil.dipToPx(activity, 26),
            			DensityUtil.dipToPx(activity, 15), 0);
        passwordLayout.setLayoutParams(passwordLayoutParams);
        
        ImageView passwordIcon = new ImageView(activity);
        passwordIcon.setBackground(resourceLoader.loadDrawable("zendanix_password.png"));
        RelativeLayout.LayoutParams passwordIconParams = new RelativeLayout.LayoutParams( 
                DensityUtil.dipToPx(activity, 14),
                DensityUtil.dipToPx(activity, 18));
        passwordIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        passwordIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        passwordIcon.setLayoutParams(passwordIconParams);
        
        TextView passwordLabelTv = new TextView(activity);
        passwordLabelTv.setText(StringResources.getString(activity, "mg_login_password"));
        passwordLabelTv.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams passwordLabelTvParams = new RelativeLayout.LayoutParams( 
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        passwordLabelTvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        passwordLabelTvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        passwordLabelTvParams.setMargins(DensityUtil.dipToPx(activity, 24), 0, 0, 0);
        passwordLabelTv.setLayoutParams(passwordLabelTvParams);
        
        // Kept local, unlike bindTv and emailStatusTv, so its text stays fixed and setLoginAccount
        // never changes it.
        TextView passwordTv = new TextView(activity);
        //设置修改密码显示
        passwordTv.setText(StringResources.getString(activity, "flow_account_update") );
        
        passwordTv.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams passwordTvParams = new RelativeLayout.LayoutParams( 
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 14 dp right margin leaves room for the 10 dp arrow that is also aligned to the right
        // edge, with a 4 dp gap between them. The email and bind rows use the same spacing.
        passwordTvParams.setMargins(0, 0, DensityUtil.dipToPx(activity, 14), 0);
        passwordTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        passwordTvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        passwordTv.setLayoutParams(passwordTvParams);
        
        ImageView rightBackIcon = new ImageView(activity);
        rightBackIcon.setBackground(resourceLoader.loadDrawable("zendanix_arrow.png"));
        RelativeLayout.LayoutParams rightBackIconParams = new RelativeLayout.LayoutParams( 
                DensityUtil.dipToPx(activity, 10),
                DensityUtil.dipToPx(activity, 16));
        rightBackIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightBackIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightBackIcon.setLayoutParams(rightBackIconParams);
        
        passwordLayout.addView(passwordIcon);
        passwordLayout.addView(passwordLabelTv);
        passwordLayout.addView(passwordTv);
        passwordLayout.addView(rightBackIcon);
        
       //设置邮箱
        RelativeLayout emailLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams emailLayoutParams = new RelativeLayout.LayoutParams( 
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dipToPx(activity, 20));
        emailLayoutParams.setMargins(DensityUtil.dipToPx(activity, 15), DensityUtil.dipToPx(activity, 26),
    			DensityUtil.dipToPx(activity, 15), 0);
        emailLayout.setLayoutParams(emailLayoutParams);
        
        ImageView emailIcon = new ImageView(activity);
        emailIcon.setBackground(resourceLoader.loadDrawable("zendanix_email.png"));
        RelativeLayout.LayoutParams emailIconParams = new RelativeLayout.LayoutParams( 
                DensityUtil.dipToPx(activity, 14),
                DensityUtil.dipToPx(activity, 18));
        emailIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        emailIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        emailIcon.setLayoutParams(emailIconParams);
        
        // Assigned only here; nothing else in this class changes its text.
        emailLabelTv = new TextView(activity);
        emailLabelTv.setText(StringResources.getString(activity, "flow_binding_email_email"));
        emailLabelTv.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams emailLabelTvParams = new RelativeLayout.LayoutParams( 
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        emailLabelTvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        emailLabelTvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        emailLabelTvParams.setMargins(DensityUtil.dipToPx(activity, 24), 0, 0, 0);
        emailLabelTv.setLayoutParams(emailLabelTvParams);
        
        emailStatusTv = new TextView(activity);
        emailStatusTv.setText(StringResources.getString(activity, "flow_account_update"));
        // The text depends on isEmailBind: the update string when it is set, the binding string
        // otherwise. setLoginAccount repeats the same choice, so a reused dialog reflects later
        // changes.
        if (DefaultGameMethod.getInstance().isEmailBind) {
        	//设置更新数据
     	   emailStatusTv.setText(StringResources.getString(activity, "flow_account_update"));
        }else {
     	   emailStatusTv.setText(StringResources.getString(activity, "flow_account_binding"));
        }
        
        emailStatusTv.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams emailTvParams = new RelativeLayout.LayoutParams( 
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        emailTvParams.setMargins(0, 0, DensityUtil.dipToPx(activity, 14), 0);
        emailTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        emailTvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        emailStatusTv.setLayoutParams(emailTvParams);
        
        ImageView rightBackIconTwo = new ImageView(activity);
        rightBackIconTwo.setBackground(resourceLoader.loadDrawable("zendanix_arrow.png"));
        RelativeLayout.LayoutParams rightBackIconTwoParams = new RelativeLayout.LayoutParams( 
                DensityUtil.dipToPx(activity, 10),
                DensityUtil.dipToPx(activity, 16));
        rightBackIconTwoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightBackIconTwoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightBackIconTwo.setLayoutParams(rightBackIconTwoParams);
        
        emailLayout.addView(emailIcon);
        emailLayout.addView(emailLabelTv);
        emailLayout.addView(emailStatusTv);
        emailLayout.addView(rightBackIconTwo);
        
        //设置绑定按钮
        RelativeLayout bindLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams bindLayoutParams = new RelativeLayout.LayoutParams( 
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dipToPx(activity, 20));
        bindLayoutParams.setMargins(DensityUtil.dipToPx(activity, 15), DensityUtil.dipToPx(activity, 26),
    			DensityUtil.dipToPx(activity, 15), 0);
        bindLayout.setLayoutParams(bindLayoutParams);
        
        ImageView bindIcon = new ImageView(activity);
        bindIcon.setBackground(resourceLoader.loadDrawable("zendanix_binding.png"));
        RelativeLayout.LayoutParams bindIconParams = new RelativeLayout.LayoutParams( 
                DensityUtil.dipToPx(activity, 14),
                DensityUtil.dipToPx(activity, 18));
        bindIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bindIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bindIcon.setLayoutParams(bindIconParams);
        
        TextView bindLabelTv = new TextView(activity);
        bindLabelTv.setText(StringResources.getString(activity, "account_binding_title"));
        bindLabelTv.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams bindLabelTvParams = new RelativeLayout.LayoutParams( 
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bindLabelTvParams.setMargins(DensityUtil.dipToPx(activity, 24), 0, 0, 0);
        bindLabelTvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bindLabelTvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bindLabelTv.setLayoutParams(bindLabelTvParams);
        
        bindTv = new TextView(activity);
        bindTv.setText(StringResources.getString(activity, "flow_account_binding"));
        // The same scheme applies to account binding: the bound string when isBind is set, the
        // binding string otherwise. setLoginAccount refreshes it again later.
        if (DefaultGameMethod.getInstance().isBind) {
        	bindTv.setText(StringResources.getString(activity, "flow_account_bound"));
        }else {
        	bindTv.setText(StringResources.getString(activity, "flow_account_binding"));
        }
        bindTv.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams bindTvParams = new RelativeLayout.LayoutParams( 
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bindTvParams.setMargins(0, 0, DensityUtil.dipToPx(activity, 14), 0);
        bindTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bindTvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bindTv.setLayoutParams(bindTvParams);
        
        ImageView rightBackIconThree = new ImageView(activity);
        rightBackIconThree.setBackground(resourceLoader.loadDrawable("zendanix_arrow.png"));
        RelativeLayout.LayoutParams rightBackIconThreeParams = new RelativeLayout.LayoutParams( 
                DensityUtil.dipToPx(activity, 10),
                DensityUtil.dipToPx(activity, 16));
        rightBackIconThreeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightBackIconThreeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightBackIconThree.setLayoutParams(rightBackIconThreeParams);
        
        bindLayout.addView(bindIcon);
        bindLayout.addView(bindLabelTv);
        bindLayout.addView(bindTv);
        bindLayout.addView(rightBackIconThree);
        //设置底部
        Button logoutBtn = new Button(activity);
        logoutBtn.setText(StringResources.getString(activity, "flow_account_logout"));
        logoutBtn.setTextColor(Color.parseColor("#D23434"));      
        // The fill and the 10 px stroke share the same grey, so the border blends into the fill.
        // Both values of 10 are raw pixels, not converted from dp like the other sizes.
        logoutBtn.setBackground(this.createRoundedBackground(10, Color.parseColor("#e5e5e5"), Color.parseColor("#e5e5e5"), true, 10));
        LinearLayout.LayoutParams logoutBtnParams;
    	//横屏
        if(Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
        	logoutBtnParams = new LinearLayout.LayoutParams(
        			ViewGroup.LayoutParams.MATCH_PARENT,
        			DensityUtil.dipToPx(activity, 38));
        	logoutBtnParams.setMargins(DensityUtil.dipToPx(activity, 15),DensityUtil.dipToPx(activity, 24),DensityUtil.dipToPx(activity, 15), 0);
        }else{
    		logoutBtnParams = new LinearLayout.LayoutParams(  
                    ViewGroup.LayoutParams.MATCH_PARENT, 
                    DensityUtil.dipToPx(activity, 44));
    		logoutBtnParams.setMargins(DensityUtil.dipToPx(activity, 15), DensityUtil.dipToPx(activity, 32),
            			DensityUtil.dipToPx(activity, 15), 0);
        }  
        logoutBtn.setLayoutParams(logoutBtnParams);
        
        //添加
        llt1.addView(topBar);
        llt1.addView(accountLayout);
        llt1.addView(passwordLayout);
        llt1.addView(emailLayout);
        llt1.addView(bindLayout);
        llt1.addView(logoutBtn);

        ll.addView(llt1);
                
        
		//点击退出按钮的响应
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果当前用户点击注销
				if(logoutListener != null) {
					showLogoutConfirm();
				}
			}
		});
		
		//点击邮箱绑定事件
        emailLayout.setOnClickListener(new View.OnClickListener(){
             @Override
             public void onClick(View view) {
            	 //弹出绑定邮箱界面
       		  	  DialogHelper.showBundleEmailDialog(activity, loginAccount);
             }
        });
      //点击密码界面
        passwordLayout.setOnClickListener(new View.OnClickListener(){
             @Override
             public void onClick(View view) {
           	  //弹出修改密码
           	   DialogHelper.showOptionDialog(activity);
             }
        });
				
		//点击绑定事件
        bindLayout.setOnClickListener(new View.OnClickListener(){
             @Override
             public void onClick(View view) {
           	  //弹出绑定界面
           	 DebugLog.log("是否已绑定:"+DefaultGameMethod.getInstance().isBind);
           	 // When the account is already bound, clicking the row does nothing. Otherwise
           	 // currentLabel must be non-null, and only the value "zendanix" opens the account bind
           	 // dialog here; any other label goes to bindOtherAccount.
           	 if (!DefaultGameMethod.getInstance().isBind) {
           		//判断当前是自有帐号或者其它帐号
           		 if (DefaultGameMethod.getInstance().currentLabel.equals("zendanix")) {
           			//弹出绑定帐号界面
           			 DialogHelper.showMessageAccountBindDialog(activity);
     			}else {
     				DefaultGameMethod.getInstance().bindOtherAccount();
     			}
			} 
           	  
             }
        });
    }
    
    @Override
    public void onBackPressed() {
    	// Dismisses the dialog held in the static field. That is this dialog unless getInstance
    	// has since built one for another activity.
    	AccountDialog.instance.dismiss();
    }

    public AccountDialog setLoginAccount(String loginAccount) {
    	// Before the first show accountTv is null, so only the field is stored and buildUi reads
    	// it later; afterwards the visible text is updated in place as well. The method returns
    	// this so calls can chain, as in getInstance(activity).setLoginAccount(name).show().
    	if(accountTv != null) {
    		accountTv.setText(loginAccount);
    		this.loginAccount = loginAccount;
    	} else {
    		this.loginAccount = loginAccount;
    	}
    	
        //设置绑定状态更新信息
        if(bindTv != null) {
        	// Refreshes the binding row with the current flag. It is skipped until the views
        	// exist, because buildUi makes the same choice when it creates them.
        	if (DefaultGameMethod.getInstance().isBind) {
         	   bindTv.setText(StringResources.getString(activity, "flow_account_bound"));
            }else {
         	   bindTv.setText(StringResources.getString(activity, "flow_account_binding"));
            }
        }
      //设置邮箱状态更新信息
        if(emailStatusTv != null) {
        	// Refreshes the email row the same way from isEmailBind, also only after the views
        	// exist.
        	if (DefaultGameMethod.getInstance().isEmailBind) {
        		//设置更新数据
         	   emailStatusTv.setText(StringResources.getString(activity, "flow_account_update"));
            }else {
         	   emailStatusTv.setText(StringResources.getString(activity, "flow_account_binding"));
            }
        }
    	return this;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
    	// Must be set before the logout button can open the confirmation, and again on every reuse
    	// if a different listener is needed.
    	this.logoutListener = logoutListener;
    }

    public GradientDrawable createRoundedBackground(int radius,int colorBg,int colorStroke,boolean isFill,int strokeWidth){
        // setCornerRadii takes an x and a y radius for each of the four corners, starting at
        // top-left and going clockwise, hence eight copies of the same value.
        float[] radius1 = {radius,radius,radius,radius,radius,radius,radius,radius};
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radius1);
        // With isFill false the inside is transparent and only the stroke is drawn. For example,
        // (10, grey, grey, true, 10) gives a solid grey rounded rectangle.
        drawable.setColor(isFill?colorBg:Color.TRANSPARENT);
        drawable.setStroke(strokeWidth,colorStroke);
        return drawable;
    }
    
    /**
     * 登出验证
     */
    public void showLogoutConfirm() {
    	DebugLog.log("登出按钮点击了");
    	// Posting to the UI thread lets this method be called from any thread, since the alert has
    	// to be built and shown there.
    	activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				  AlertDialog.Builder builder = new AlertDialog.Builder(activity)
						  .setMessage(StringResources.getString(activity, "logout"))
				            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	// This dialog closes before logout runs, so the listener works
				                	// with the account panel already gone. The alert closes by
				                	// itself after either button is pressed.
				                	AccountDialog.this.dismiss();
				                    logoutListener.logout();
				                }
				            })
				            .setNegativeButton("No", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                    // No closes only the alert and leaves the account panel open.
				                    dialog.dismiss();
				                }
				            });
				    AlertDialog dialog = builder.create();
				    dialog.show();
			}
    	});
    }
}
