/*
 * Splash screen. It shows the splash image, starts WellcomeStartTask on a new thread, and resets
 * the first game record arrays to all '0'. For a logged-in user with a connection, it also loads
 * purchase info through BuyInfoLoader. Online config is refreshed through MobclickAgent before any
 * of this.
 */
package com.renlavex.magicschools.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.base.base.User;
import com.renlavex.magicschools.base.util.ConstantMagicGame;
import com.renlavex.magicschools.base.util.MyToast;
import com.renlavex.magicschools.purchase.BuyInfoLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 欢迎界面
 */
public class WellcomeActivity extends BaseActivity {

    private ImageView splashView;// 图片引用

    private Context context;// 上下文

    private void initGameRecords() {// 初始化游戏记录
        // Both arrays are walked by game_record1's length, so i_game_record1 must be at least as
        // long. The value 48 is the character code of '0', which keeps the int copy matching the
        // char copy.
        int rSize = ConstantMagicGame.game_record1.length;
        for (int i = 0; i < rSize; i++) {
            ConstantMagicGame.game_record1[i] = '0';
            ConstantMagicGame.i_game_record1[i] = 48;// 设置相应的值为0
        }

    }

    private void initViews() {// 初始化View
        splashView = (ImageView) findViewById(R.id.splashView);// 获取View
        // The start thread is launched before initGameRecords runs in onCreate, so the two can
        // overlap.
        new Thread(new WellcomeStartTask(this)).start();// 设置新的线程来初始化
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wellcome_layout);//设置布局
        context = this;
        MobclickAgent.updateOnlineConfig(context);
        initViews();//初始化布局
        initGameRecords();
        // Purchase info is only loaded for a logged-in user with a connection; otherwise nothing
        // is fetched.
        if (User.isLogin(context)) {//是否登录
            MyToast toast = new MyToast();
            if (toast.hasInternetConnection(context)) {
                BuyInfoLoader bl = new BuyInfoLoader();
                bl.checkAndLoadBuyInfo(context);
            }
        }
    }
}
