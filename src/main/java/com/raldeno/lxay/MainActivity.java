/*
 * Hosts a five-page ViewPager with a bottom tab bar, and keeps the shared header (title, left and
 * right buttons, right text) and the tab icons in step with the page on screen. Both tab taps and
 * swipes go through the show helpers and changeBottomBtn; the cart and my pages need a non-empty
 * stored userId, and without one a login prompt appears instead. Cart counts arrive through the
 * fragment callbacks, are stored in the CartSize singleton and drawn on a badge that onResume
 * refreshes. The activity also listens for a push broadcast, picks a page from onNewIntent extras,
 * and exits only on two back presses within 3 seconds.
 */
package com.raldeno.lxay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.config.RaldenoConfig;
import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.base.ui.BaseFragmentActivity;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.base.view.BadgeView;
import com.raldeno.lxay.base.view.Login;
import com.raldeno.lxay.common.CartSize;
import com.raldeno.lxay.common.adapter.FragmentViewPagerAdapter;
import com.raldeno.lxay.fragment.MyFragment;
import com.raldeno.lxay.fragment.NewPublishFragment;
import com.raldeno.lxay.fragment.ShoppingCartFragment;
import com.raldeno.lxay.fragment.TreasureFragment;
import com.raldeno.lxay.fragment.TypeFragment;
import com.raldeno.lxay.jpush.ExampleUtil;
import com.raldeno.lxay.login.LoginActivity;
import com.raldeno.lxay.my.SettingActivity;
import com.raldeno.lxay.my.TiXingActivity;
import com.raldeno.lxay.treasure.SearchActivtiy;
import com.raldeno.lxay.update.UpdateApkService;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callback interfaces nested in TreasureFragment and ShoppingCartFragment, so cart
 * counts and the end of cart editing reach this activity; onClick serves all five bottom tab
 * layouts.
 */
public class MainActivity extends BaseFragmentActivity implements
        View.OnClickListener, TreasureFragment.onCartChangeListener,ShoppingCartFragment.OnEditCartFinishListener {

    private ViewPager mViewPager;
    private LinearLayout llGetTreasure;
    private LinearLayout llNewPublish;
    private LinearLayout llType;
    private LinearLayout llShoppingCart;
    private LinearLayout llMy;

    private ImageView ivGetTreasure;
    private ImageView ivNewPublish;
    private ImageView ivType;
    private ImageView ivShoppingCart;
    private ImageView ivMy;

    /**
     * Badge on the cart tab; onResume hides it while logged out, and initCartNum hides it when the
     * stored count is 0.
     */
    private BadgeView cartBadge;

    /**
     * Filled once in initView; the index of each fragment must match its TAB_ constant, because
     * page positions are compared against those constants.
     */
    public List<Fragment> fragments = new ArrayList<>();
    private FragmentViewPagerAdapter mPagerAdapter;

    /**
     * Set to true on each tap of the new-publish tab and otherwise changed only through the
     * setter; other code reads it through isNewPublishRefresh.
     */
    public boolean newPublishRefresh = true;

    public boolean isNewPublishRefresh() {
        return newPublishRefresh;
    }

    public void setNewPublishRefresh(boolean newPublishRefresh) {
        this.newPublishRefresh = newPublishRefresh;
    }

    /**
     * Page positions in the order initView adds the fragments: 0 treasure, 1 type, 2 new publish,
     * 3 cart, 4 my.
     */
    public static final int TAB_GET_TREASURE = 0;
    public static final int TAB_TYPE = 1;
    public static final int TAB_NEW_PUBLISH = 2;
    public static final int TAB_SHOPPING_CART = 3;
    public static final int TAB_MY = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views already exist if the base class's
        // onCreate uses them, for example through the init hooks below.
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setOffscreenPageLimit(0);

        llGetTreasure = (LinearLayout) findViewById(R.id.ll_get_treasure);
        llNewPublish = (LinearLayout) findViewById(R.id.ll_new_publish);
        llType = (LinearLayout) findViewById(R.id.ll_type);

        llShoppingCart = (LinearLayout) findViewById(R.id.ll_shopping_cart);
        cartBadge = (BadgeView)findViewById(R.id.bd_cart_num);

        llMy = (LinearLayout) findViewById(R.id.ll_my);

        ivGetTreasure = (ImageView) findViewById(R.id.iv_get_treasure);
        ivNewPublish = (ImageView) findViewById(R.id.iv_new_publish);
        ivType = (ImageView) findViewById(R.id.iv_type);

        ivShoppingCart = (ImageView) findViewById(R.id.iv_shopping_cart);
        ivMy = (ImageView) findViewById(R.id.iv_my);

        fragments.add(new TreasureFragment());
        fragments.add(new TypeFragment());
        fragments.add(new NewPublishFragment());
        fragments.add(new ShoppingCartFragment());
        fragments.add(new MyFragment());
        mPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, fragments);
    }

    @Override
    protected void initInstance() {
        // The receiver made here is unregistered in onDestroy, so this must have run before the
        // activity is destroyed.
        registerMessageReceiver();
    }

    @Override
    protected void initData() {
        // Only the header for the first page is set here; changeBottomBtn is not called on this
        // path.
        showTreasure();
    }

    /**
     * Extras are tested in the order cart, showOrder, treasure, and only the first non-null one
     * acts; an intent carrying both cart and treasure opens the cart. An intent with none of them
     * leaves the page as it is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getStringExtra("cart") != null) {
                turnToCart();
            } else if (intent.getStringExtra("showOrder") != null) {
                turnToType();
            } else if (intent.getStringExtra("treasure") != null) {
                turnToTreasure();
            }
        }
    }

    @Override
    protected void initListener() {
        llGetTreasure.setOnClickListener(this);
        llNewPublish.setOnClickListener(this);
        llType.setOnClickListener(this);
        llShoppingCart.setOnClickListener(this);
        llMy.setOnClickListener(this);
        // Swipes land here, and so do tab taps whenever setCurrentItem actually changes the page.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case TAB_GET_TREASURE:
                        showTreasure();
                        changeBottomBtn(true, false, false, false, false);
                        break;
                    case TAB_TYPE:
                        showType();
                        changeBottomBtn(false, true, false, false, false);
                        break;
                    case TAB_NEW_PUBLISH:
                        showPublish();
                        changeBottomBtn(false, false, true, false, false);
                        break;
                    case TAB_SHOPPING_CART:
                        // A user counts as logged in when the stored userId is non-empty; the same
                        // test guards the cart and my pages throughout this class.
                        if(!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext,"userId"))){
                            showCart();
                            changeBottomBtn(false,false,false,true,false);
                        }else {
                            // The Login dialog receives handler, which sets the push alias after a
                            // successful login.
                            Login login = new Login(mContext, handler);
                            login.showLoginDialog();
                            // Jumping back to the new-publish page fires onPageSelected again, and
                            // that second call sets the new-publish header and highlight.
                            mViewPager.setCurrentItem(TAB_NEW_PUBLISH);
                        }
                        break;
                    case TAB_MY:
                        if(!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext,"userId"))){
                            showMy();
                            changeBottomBtn(false, false, false, false, true);
                        }else {
                            Login login = new Login(mContext, handler);
                            login.showLoginDialog();
                            mViewPager.setCurrentItem(TAB_NEW_PUBLISH);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch updates the header and icons before setCurrentItem, because the pager does
        // not call onPageSelected when the tapped tab is already current; when the page does
        // change, onPageSelected applies the same updates again.
        switch (v.getId()) {
            case R.id.ll_get_treasure:
                showTreasure();
                changeBottomBtn(true, false, false, false, false);
                mViewPager.setCurrentItem(TAB_GET_TREASURE);
                break;
            case R.id.ll_type:
                showType();
                changeBottomBtn(false, true, false, false, false);
                mViewPager.setCurrentItem(TAB_TYPE);
                break;
            case R.id.ll_new_publish:
                newPublishRefresh = true;
                showPublish();
                changeBottomBtn(false, false, true, false, false);
                mViewPager.setCurrentItem(TAB_NEW_PUBLISH);
                break;
            case R.id.ll_shopping_cart:
                if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
                    showCart();
                    changeBottomBtn(false, false, false, true, false);
                    mViewPager.setCurrentItem(TAB_SHOPPING_CART);
                } else {
                    // Unlike a swipe, a logged-out cart tap leaves the current page where it is
                    // and only shows the dialog.
                    Login login = new Login(mContext, handler);
                    login.showLoginDialog();
                }
                break;
            case R.id.ll_my:
                if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
                    showMy();
                    changeBottomBtn(false, false, false, false, true);
                    mViewPager.setCurrentItem(TAB_MY);
                }else{
                    // Logged out, the my tab opens LoginActivity instead of the Login dialog used
                    // elsewhere, and the page stays where it is.
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each flag picks either the selected (_pre) icon or the plain icon for one tab; every caller
     * passes exactly one true, so one tab is highlighted at a time.
     */
    private void changeBottomBtn(boolean isGetTreasure,
                                 boolean isType,
                                 boolean isNewPublish,
                                 boolean isCart,
                                 boolean isMy) {
        if (isGetTreasure) {
            ivGetTreasure.setImageResource(R.mipmap.tab_indiana_pre);
        } else {
            ivGetTreasure.setImageResource(R.mipmap.tab_indiana);
        }
        if (isType) {
            ivType.setImageResource(R.mipmap.tab_type_pre);
        } else {
            ivType.setImageResource(R.mipmap.tab_type);
        }
        if (isNewPublish) {
            ivNewPublish.setImageResource(R.mipmap.tab_new_pre);
        } else {
            ivNewPublish.setImageResource(R.mipmap.tab_new);
        }
        if (isCart) {
            ivShoppingCart.setImageResource(R.mipmap.tab_shoppingcart_pre);
        } else {
            ivShoppingCart.setImageResource(R.mipmap.tab_shoppingcart);
        }
        if (isMy) {
            ivMy.setImageResource(R.mipmap.tab_my_pre);
        } else {
            ivMy.setImageResource(R.mipmap.tab_my);
        }
    }

    private void showTreasure() {
        setCommonTitle("首页");
        hideBackButton();
        hideOtherTextView();
        // The right header button is shared between pages, and setOnClickListener replaces the
        // earlier listener: here it becomes search, showMy turns it into settings, and
        // showPublish, showType and showCart hide it.
        ImageButton btnRight = getOtherButton();
        btnRight.setImageResource(R.mipmap.icon_search);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SearchActivtiy.class));
            }
        });
    }

    /**
     * Saves the count in CartSize and shows it on the badge; unlike initCartNum, a count of 0 is
     * shown as "0" instead of hiding the badge.
     */
    @Override
    public void showCartNum(int cartNum) {
        CartSize.getInstance().setCartSize(cartNum);
        cartBadge.setVisibility(View.VISIBLE);
        cartBadge.setText("" + cartNum);
    }

    private void showPublish() {
        setCommonTitle(getString(R.string.new_publish));
        hideBackButton();
        hideOtherButton();
        hideOtherTextView();
    }

    private void showType() {
        setCommonTitle(getString(R.string.classification));
        hideBackButton();
        hideOtherButton();
        hideOtherTextView();
    }

    /**
     * Cart edit mode: the header text flips it, and showCart and onEditCartFinish clear it.
     */
    public boolean isEdit = false;

    /**
     * 购物车
     */
    public TextView otherTextView;

    private void showCart() {
        setCommonTitle(getString(R.string.shopping_cart));
        hideBackButton();
        hideOtherButton();
        otherTextView = getOtherTextView();
        // Edit mode is reset each time the cart page is shown, so the header text always starts as
        // 编辑.
        isEdit = false;
        if (isEdit) {
            otherTextView.setText("完成");
        } else {
            otherTextView.setText("编辑");
        }
        // Each tap flips isEdit and its label, then passes the new state to the registered
        // listener; if no listener is set, only the label changes.
        otherTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    isEdit = false;
                    otherTextView.setText("编辑");
                } else {
                    isEdit = true;
                    otherTextView.setText("完成");
                }
                if (otherTextViewChangedListener != null) {
                    otherTextViewChangedListener.onChanged(isEdit);
                }
            }
        });
    }

    /**
     * Does nothing when edit mode is already off; otherTextViewChangedListener is not notified on
     * this path.
     */
    @Override
    public void onEditCartFinish() {
        if (isEdit) {
            isEdit = false;
            getOtherTextView().setText("编辑");
        }
    }

    /**
     * Same effect as showCartNum: the count is saved to CartSize and the badge is made visible
     * showing that number.
     */
    @Override
    public void onCartNumChange(int cartNum) {
        CartSize.getInstance().setCartSize(cartNum);
        cartBadge.setVisibility(View.VISIBLE);
        cartBadge.setText(""+cartNum);
    }

    private void showMy() {
        setCommonTitle(getString(R.string.my));
        hideOtherTextView();
        // The left header button is looked up by id here and becomes the entry to TiXingActivity;
        // both header buttons on this page check login again on each tap, since the login state
        // can change after the page was shown.
        ImageButton btnLeft = (ImageButton) findViewById(R.id.ib_comm_head_left);
        btnLeft.setImageResource(R.mipmap.tixing);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
                    startActivity(new Intent(MainActivity.this,TiXingActivity.class));
                }else{
                    Login login = new Login(mContext, handler);
                    login.showLoginDialog();
                }
            }
        });
        ImageButton btnRight = getOtherButton();
        btnRight.setImageResource(R.mipmap.setting);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
                    startActivity(new Intent(MainActivity.this, SettingActivity.class));
                }else{
                    Login login = new Login(mContext, handler);
                    login.showLoginDialog();
                }
            }
        });
    }

    /**
     * On each resume, an update check starts when RaldenoConfig.isUpdate is set, and the badge is
     * refreshed: hidden while logged out, otherwise taken from CartSize.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (RaldenoConfig.isUpdate) {
            getVersion();
        }
        if(TextUtils.isEmpty(SharedPreferencesUtil.get(mContext,"userId"))){
            cartBadge.hide();
        }else{
            initCartNum();
        }
    }


    /**
     * DbdrApplication.isUserCheck is cleared before UpdateApkService starts, so the service sees
     * false on this path.
     */
    private void getVersion(){
        DbdrApplication.isUserCheck = false;
        Intent service = new Intent(mContext, UpdateApkService.class);
        mContext.startService(service);
    }

    private void initCartNum(){
        // Shows the stored count only when it is non-zero: a stored 3 shows "3", and a stored 0
        // hides the badge.
        if(CartSize.getInstance()!=null && CartSize.getInstance().getCartSize()!=0){
            cartBadge.setText("" + CartSize.getInstance().getCartSize());
            cartBadge.show();
        }else{
            cartBadge.hide();
        }
    }

    public void turnToSPublish() {
        showPublish();
        // If the page changes, onPageSelected still applies the login check and the icon update.
        mViewPager.setCurrentItem(TAB_NEW_PUBLISH);
    }

    /**
     * showCart runs even when the pager is already on the cart page, where onPageSelected would
     * not fire; a real page change still goes through the login check there.
     */
    public void turnToCart() {
        showCart();
        mViewPager.setCurrentItem(TAB_SHOPPING_CART);
    }

    public void turnToType(){
        showType();
        mViewPager.setCurrentItem(TAB_TYPE);
    }

    public void turnToTreasure(){
        showTreasure();
        mViewPager.setCurrentItem(TAB_GET_TREASURE);
    }

    //for JPush msg
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    /**
     * Extra keys of the push broadcast; MessageReceiver reads KEY_MESSAGE and KEY_EXTRAS.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Lets other code follow the cart edit toggle; onChanged receives the new isEdit value after
     * each tap.
     */
    public interface OnOtherTextViewChangedListener {
        void onChanged(boolean isEdit);
    }

    private OnOtherTextViewChangedListener otherTextViewChangedListener;

    /**
     * Only one listener is kept; a new call replaces the old one, and null stops notifications.
     */
    public void setOtherTextViewChangedListener(OnOtherTextViewChangedListener otherTextViewChangedListener) {
        this.otherTextViewChangedListener = otherTextViewChangedListener;
    }

    private MessageReceiver mMessageReceiver;

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // SYSTEM_HIGH_PRIORITY places this receiver ahead of normal-priority receivers when
        // MESSAGE_RECEIVED_ACTION is sent as an ordered broadcast.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds "message : " plus the message and a newline, adds an "extras : " line only
            // when ExampleUtil.isEmpty(extras) is false, and passes the text to setCostomMsg.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
                setCostomMsg(showMsg.toString());
            }
        }
    }

    private void setCostomMsg(String msg) {

    }

    @Override
    protected void onDestroy() {
        // Pairs with registerMessageReceiver in initInstance, and releases the receiver before the
        // base class tears down.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * True during the 3-second window that follows a first back press.
     */
    private boolean isExit = false;

    /**
     * The back key is handled here without calling super and returns false; every other key goes
     * to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ToQuitTheApp();
                ret = false;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * The first press sets isExit and posts a message that clears it 3000 ms later. Presses at 0 s
     * and 2 s exit; presses at 0 s and 4 s show the tip twice, because the flag was cleared at 3
     * s.
     */
    private void ToQuitTheApp() {
        if (isExit) {
            // The home intent starts before System.exit(0), so the user lands on the launcher as
            // the process ends.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            System.exit(0);
        } else {
            isExit = true;
            // quit the app if back is pressed again within 3 seconds
            ToastUtil.showToast(mContext, getString(R.string.exit_tips));
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }

    }

    /**
     * Any message it receives clears isExit; in this class only the delayed message from
     * ToQuitTheApp is sent to it.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * Handed to Login. Only code LOGIN_SUCCESS is acted on, and it reads userId from preferences at
     * that moment to set the push alias.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ProjectConstant.LOGIN_SUCCESS) {
                ((DbdrApplication) getApplication()).setAlias(SharedPreferencesUtil.get(mContext, "userId"));
            }
        }
    };
}
