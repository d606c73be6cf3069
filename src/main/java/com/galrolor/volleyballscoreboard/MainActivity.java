/*
 * Runs a volleyball scoreboard for two teams. A tap on either score gives that team a point and
 * makes it the server. A set ends at 25 points, or 15 in the deciding set, with a lead of two, and
 * the match ends when a team wins bestOf/2+1 sets. Before each point the whole match state is
 * pushed onto a stack so undo can pop it back, and invalidate() redraws every view from the
 * fields, with swap deciding which team is on which side. State is written to shared preferences
 * in onStop and restored in onCreate when under thirty minutes old. Finished matches go into a
 * SQLite table, and a billing client buys or detects the ad-removal product, which sets isPaid and
 * drops the banner ads from the dialogs.
 */
package com.galrolor.volleyballscoreboard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

/**
 * The activity is its own click listener for every button and score view, and its own
 * checked-change listener for the three radio groups in the settings dialog.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * When true, team 2 is drawn on the left; every left/right view picks the team 2 value for the
     * left side in that case.
     */
    private boolean swap; //交换场地
    /**
     * Refers to team 1, not to a side; serve() sets it from the last scorer.
     */
    private boolean serve1; //一队发球
    /**
     * Who served first in the current set; newSet flips it so the first serve alternates from set
     * to set.
     */
    private boolean firstServe1; //每局开始谁先发球
    /**
     * Becomes true once a point has been pushed onto the stack, and false when the stack is
     * emptied, a match is stopped or a game is reset.
     */
    private boolean canUndo; //是否显示撤回图标
    private boolean isPaid; //是否付费
    /**
     * Current set number, starting at 1; when it equals bestOf the set is the deciding one and the
     * target drops to 15.
     */
    private int sets;
    private int score1;
    private int score2;
    /**
     * Sets won by team 1; sets2 counts team 2.
     */
    private int sets1;
    private int sets2;
    /**
     * Either 3 or 5; the match is won at bestOf/2+1 sets, so 2 of 3 or 3 of 5.
     */
    private int bestOf; //3局2胜 5局3胜
    /**
     * Holds a team number (1 or 2), not a side, so serve() can work the same whether or not swap
     * is set.
     */
    private int lastScore; //每局上一次加分的队 1 理解1队加分 2 理解2队加分
    private String team1;
    private String team2;
    /**
     * Team 1's finished set scores as two-digit strings, newest first and separated by newlines,
     * shown in the list view on team 1's side; t2s is the same for team 2.
     */
    private String t1s;
    private String t2s;
    /**
     * Finished sets as "a:b " from team 1's point of view, newest first; scoreList2 holds the same
     * sets from team 2's view, and saveData stores the winner's version.
     */
    private String scoreList;
    private String scoreList2;
    /**
     * True while a match is in progress; saved under the key "isNew". Score taps count only while it
     * is true; otherwise they open the new game dialog.
     */
    private boolean inProgress; //是否是新比赛：用于检查是否能用备份恢复 以及Start按钮的显示
    /**
     * Row id returned by the insert in saveData; undo deletes this row when it reverses the
     * winning point.
     */
    private long savedId; //最近保存的比赛记录id 撤回赛点时删除
    private TextView tv_score_left;
    private TextView tv_score_right;
    private TextView tv_sets_left;
    private TextView tv_sets_right;
    private TextView tv_player_left_bottom;
    private TextView tv_player_right_bottom;
    private TextView tv_list_left;
    private TextView tv_list_right;
    private ImageButton ib_serve_left;
    private ImageButton ib_serve_right;
    private ImageButton ib_undo;
    private ImageButton ib_start;
    private View view_main;
    private int colorL;
    private int colorR;
    /**
     * Each entry is a snapshot of the twelve state values taken in toScore before a point is
     * added.
     */
    private Stack<Map<String,Object>> stack;
    /**
     * Keys are the radio button ids in the settings layout. It is a BiMap so a stored color can be
     * turned back into its button id to preselect it, which also means no two buttons may share a
     * color value.
     */
    private BiMap<Integer, Integer> colors;
    /**
     * Maps each font radio button to its asset file; the inverse finds the button for the font
     * name saved under "font".
     */
    private BiMap<Integer, String> fonts;
    private SharedPreferences sharedPreferences;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.board);

        // The client is built before anything else uses it; checkIsPaid, payClick and onResume all
        // go through it, and results of a launched purchase arrive at purchasesUpdatedListener.
        billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();

        //初始化AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener(){
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        //7种颜色
        colors = HashBiMap.create();
        // Each key is a radio button id in the settings dialog and each value an opaque ARGB
        // color.
        colors.put(R.id.id_cyan, 0xff4DD0E1); //cyan
        colors.put(R.id.id_pure, 0xffAC92EB); //pure
        colors.put(R.id.id_violet, 0xff5D9CEC); //violet
        colors.put(R.id.id_blue, 0xff3C99AF); //blue
        colors.put(R.id.id_green, 0xff48CFAD); //green
        colors.put(R.id.id_grass, 0xffA0D468); //grass
        colors.put(R.id.id_red, 0xffCA2024); //red

        //7种字体
        fonts = HashBiMap.create();
        fonts.put(R.id.id_mono, "mono.ttf");
        fonts.put(R.id.id_digit, "digit.ttf");
        fonts.put(R.id.id_carbon, "carbon.ttf");
        fonts.put(R.id.id_sc, "sc.ttf");
        fonts.put(R.id.id_bacasime, "bacasime.ttf");
        fonts.put(R.id.id_belanosima, "belanosima.ttf");
        fonts.put(R.id.id_one, "one.ttf");

        //用于撤回的栈 (用完要clear!!
        stack = new Stack<>();

        //获取共享参数
        sharedPreferences = this.getSharedPreferences("setting", MODE_PRIVATE);
        //启动计数 用于显示提示和检查是否付费
        int tip = sharedPreferences.getInt("tip",0);
        // The billing check runs only on the first three launches of an unpaid app; after that
        // isPaid changes only through handlePurchase.
        isPaid = sharedPreferences.getBoolean("isPaid", false);
        if(!isPaid && tip < 3){
            checkIsPaid();
        }
        // The launch count stops growing at 10, so the tip toast appears on the first ten launches
        // only.
        if(tip < 10){
            Toast.makeText(MainActivity.this, getResources().getString(R.string.tips), Toast.LENGTH_LONG).show();
            sharedPreferences.edit().putInt("tip", tip + 1).apply();
        }

        //各种button
        ib_undo = findViewById(R.id.id_undo);
        ib_start = findViewById(R.id.id_start);
        ImageButton ib_settings = findViewById(R.id.id_settings);
        ImageButton ib_list = findViewById(R.id.id_list);
        ib_serve_left = findViewById(R.id.id_serve_left);
        ib_serve_right = findViewById(R.id.id_serve_right);

        //添加监听事件
        ib_undo.setOnClickListener(this);
        ib_start.setOnClickListener(this);
        ib_settings.setOnClickListener(this);
        ib_list.setOnClickListener(this);
        ib_serve_left.setOnClickListener(this);
        ib_serve_right.setOnClickListener(this);

        //各种Textview
        tv_score_left = findViewById(R.id.id_score_left);
        tv_score_right = findViewById(R.id.id_score_right);
        tv_sets_left = findViewById(R.id.id_sets_left);
        tv_sets_right = findViewById(R.id.id_sets_right);
        tv_player_left_bottom = findViewById(R.id.id_player_left_bottom);
        tv_player_right_bottom = findViewById(R.id.id_player_right_bottom);
        tv_list_left = findViewById(R.id.id_list_left);
        tv_list_right = findViewById(R.id.id_list_right);

        //设置字体
        Typeface tf_sc = Typeface.createFromAsset(getAssets(), "sc.ttf");
        Typeface tf_number = Typeface.createFromAsset(getAssets(),"mono.ttf");
        tv_sets_left.setTypeface(tf_number);
        tv_sets_right.setTypeface(tf_number);
        tv_list_left.setTypeface(tf_sc);
        tv_list_right.setTypeface(tf_sc);
        // Score taps either add a point or open the new game dialog, depending on inProgress.
        tv_score_left.setOnClickListener(this);
        tv_score_right.setOnClickListener(this);
        tv_player_left_bottom.setOnClickListener(this);
        tv_player_right_bottom.setOnClickListener(this);

        //主界面
        view_main = findViewById(R.id.id_main);

        //初始化变量 若有备份且备份时间未超过半小时，则恢复备份
        bestOf = sharedPreferences.getInt("bestOf", 5);
        team1 = sharedPreferences.getString("team1", getResources().getString(R.string.team1));
        team2 = sharedPreferences.getString("team2", getResources().getString(R.string.team2));
        inProgress = sharedPreferences.getBoolean("isNew", false);
        colorL = sharedPreferences.getInt("color_left", 0xffCA2024);
        colorR = sharedPreferences.getInt("color_right", 0xff3C99AF);
        // A backup is used only if a match was in progress and it was saved less than 30*60*1000 =
        // 1,800,000 ms ago. For example, a backup saved 20 minutes ago is restored, while one
        // saved 40 minutes ago falls to the else branch.
        if(inProgress && (System.currentTimeMillis() - sharedPreferences.getLong("time",0)) < 30 * 60 * 1000){
            score1 = sharedPreferences.getInt("score1",0);
            score2 = sharedPreferences.getInt("score2",0);
            sets = sharedPreferences.getInt("sets",1);
            sets1 = sharedPreferences.getInt("sets1",0);
            sets2 = sharedPreferences.getInt("sets2",0);
            serve1 = sharedPreferences.getBoolean("serve1", true);
            firstServe1 = sharedPreferences.getBoolean("firstServe1", true);
            swap= sharedPreferences.getBoolean("swap", false);
            scoreList = sharedPreferences.getString("scoreList", "");
            scoreList2 = sharedPreferences.getString("scoreList2", "");
            t1s = sharedPreferences.getString("t1s","");
            t2s = sharedPreferences.getString("t2s","");
            // The undo stack is not saved, so there is nothing to undo after a restore and the
            // button stays hidden.
            canUndo = false;
            //如果恢复备份 弹窗
            AlertDialog.Builder ab = new AlertDialog.Builder(this,R.style.translucentDialog);
            AdView adView = null;
            // 加载广告
            if(!isPaid){
                adView = new AdView(MainActivity.this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(AD_UNIT_ID);
                ab.setView(adView);
                ab.setNeutralButton(R.string.remove_ads, (dialogInterface, i) -> payClick());
            }
            ab.setTitle(R.string.continue_last_game);
            ab.setPositiveButton(R.string.continueB,null)
                    .setNegativeButton(R.string.cancel,(dialog, which) -> {
                        initVar();
                        // initVar sets inProgress to true, so it must be cleared afterwards for
                        // the next score tap to open the new game dialog.
                        inProgress = false;
                        invalidate();
                    })
                    .show();
            //加广告
            if(adView != null){
                adView.loadAd(new AdRequest.Builder().build());
            }
        }else{
            //没有备份 初始化变量 inProgress为false
            initVar();
            inProgress = false;
        }
        //刷新一遍界面
        invalidate();
    }

    private BillingClient billingClient;
    private final String productId = "remove_ads";
    /**
     * Set by a successful setup and cleared on disconnect; payClick reads it to decide whether to
     * connect first.
     */
    private boolean isGoogleInAppPayConnect = false;
    /**
     * Gets the result of launchBillingFlow; each purchase in an OK result goes to handlePurchase,
     * and cancelled or failed results are ignored.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, list) -> {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null){
            for(Purchase purchase:list){
                handlePurchase(purchase);
            }
        }
    };

    //连接谷歌客户端
    private void startConnection(String productId){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    isGoogleInAppPayConnect = true;
                    Log.i("test", "连接成功");
                    if(!TextUtils.isEmpty(productId)){
                        queryProductDetail(productId);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isGoogleInAppPayConnect = false;
                Log.i("test", "连接失败");
                // Reconnects at once with the same product id, and a successful setup there
                // launches the purchase flow again.
                startConnection(productId);
            }
        });

    }
    //查询商品
    private void queryProductDetail(String productId){
        //创建商品 参数指定商品id和商品类型
        ImmutableList<QueryProductDetailsParams.Product> productlist = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        //构造查询商品需要的参数
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productlist)
                        .build();

        // Only the first returned product is used; an empty list or a non-OK result does nothing.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                (BillingResult billingResult,
                 List<ProductDetails> productDetailsList) -> {
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList.size() > 0){
                        // Process the result
                        inAppPay(productDetailsList.get(0));
                    }
                }
        );
    }
    //调用支付 传参数商品详情
    private void inAppPay(ProductDetails productDetails){
        // The purchase screen's outcome is not returned here; it arrives asynchronously at
        // purchasesUpdatedListener.
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)//必填 商品详情
                        .build()
        );
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        // Launch the billing flow
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * Only a purchase in the PURCHASED state that is not yet acknowledged gets acknowledged, and
     * isPaid is set only when that acknowledgement returns OK. Pending or already-acknowledged
     * purchases leave isPaid as it is.
     */
    private void handlePurchase(Purchase purchase){
        AcknowledgePurchaseResponseListener purchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    isPaid = true;
                    sharedPreferences.edit().putBoolean("isPaid", isPaid).apply();
                    Log.i("test", "isPaid="+isPaid+" "+purchase.getPurchaseToken());
                }
            }
        };
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
            if(!purchase.isAcknowledged()){
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams,purchaseResponseListener);
            }
        }
    }
    //onCreate函数中检查是否付费版 即只在App启动时检查
    private void checkIsPaid(){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    isGoogleInAppPayConnect = true;
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build(),
                            (BillingResult billingResult1,
                             List<Purchase> list) -> {
                                if(billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK){
                                    for(Purchase purchase:list){
                                        List<String> products = purchase.getProducts();
                                        if(products.contains(productId)){
                                            isPaid = true;
                                            sharedPreferences.edit().putBoolean("isPaid", isPaid).apply();
                                            Log.i("test", "购买过商品");
                                        }
                                    }
                                }
                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isGoogleInAppPayConnect = false;
            }
        });
    }
    //全部初始化 此方法设置每局开始谁先发球
    private void initVar(){
        t2s = "";
        t1s = "";
        sets2 = 0;
        sets1 = 0;
        score2 = 0;
        score1 = 0;
        sets = 1;
        firstServe1 = true;
        serve1 = true;
        swap = false;
        scoreList2 = "";
        scoreList = "";
        inProgress = true;//开始新比赛
        canUndo = false; //刚开始没有可以回撤的内容！
        if(!stack.isEmpty()){
            stack.clear();
        }
    }
    //刷新界面 背景 字体 发球 开始暂停 球队名称
    protected void invalidate(){
        setMainBackgroundColor();
        setFont();
        updateScore();
        tv_sets_left.setText(String.valueOf(swap ? sets2 : sets1));
        tv_sets_right.setText(String.valueOf(swap ? sets1 : sets2));
        // The serve buttons can be tapped only before the first rally of the match (set 1 at 0:0);
        // after that the server follows the scoring.
        boolean beforeFirstRally = sets == 1 && score1 == 0 && score2 == 0;
        ib_serve_left.setClickable(beforeFirstRally);
        ib_serve_right.setClickable(beforeFirstRally);
        //改发球 onClick() 切换
        boolean serving_left = swap ^ serve1;
        ib_serve_left.setVisibility(serving_left ? View.VISIBLE : View.GONE);
        ib_serve_right.setVisibility(serving_left ? View.GONE : View.VISIBLE);
        tv_player_left_bottom.setText(swap ? team2 : team1);
        tv_player_right_bottom.setText(swap ? team1 : team2);
        ib_undo.setVisibility(canUndo ? View.VISIBLE : View.GONE);
        ib_start.setImageDrawable(AppCompatResources.getDrawable(this, inProgress ? R.drawable.stop : R.drawable.start));
        tv_list_left.setText(swap ? t2s : t1s);
        tv_list_right.setText(swap ? t1s : t2s);
    }
    //主界面的设置点击后
    private void setting(){
        //构建弹窗
        AlertDialog.Builder ab = new AlertDialog.Builder(this,R.style.translucentDialog);
        //从xml布局文件中取出View
        View v = View.inflate(this, R.layout.settings, null);
        AdView ad = v.findViewById(R.id.adView);
        //如果已经付费 不加载广告
        if(isPaid){
            ad.setVisibility(View.GONE);
        }
        //左队球衣颜色
        RadioGroup rg_color = v.findViewById(R.id.id_color_select);
        rg_color.setOnCheckedChangeListener(this);
        //右队球衣颜色
        RadioGroup rg_color1 = v.findViewById(R.id.id_color_select_right);
        rg_color1.setOnCheckedChangeListener(this);
        //预设左队和右队的背景颜色
        rg_color.check(colors.inverse().get(colorL));
        rg_color1.check(colors.inverse().get(colorR));
        //字体选择 每个选项用对应字体显示
        RadioGroup rg_font = v.findViewById(R.id.id_font_select);
        // Every font button is drawn in its own font so the list previews each choice.
        for(int id:fonts.keySet()){
            RadioButton r = v.findViewById(id);
            r.setTypeface(Typeface.createFromAsset(getAssets(),fonts.get(id)));
        }
        rg_font.setOnCheckedChangeListener(this);
        //默认选中
        rg_font.check(fonts.inverse().get(sharedPreferences.getString("font","one.ttf")));
        ab.setPositiveButton(R.string.confirm,(d, w) -> invalidate());
        if(!isPaid){
            ab.setNeutralButton(R.string.remove_ads, (d, w) -> payClick());
        }
        ab.setView(v);
        ab.show();
        if(!isPaid){
            ad.loadAd(new AdRequest.Builder().build());
        }
    }
    //set background 左右各一半
    private void setMainBackgroundColor(){
        Drawable drawable = new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                Rect r = getBounds();
                Paint p = new Paint();
                p.setColor(swap ? colorR : colorL);
                // The split is at width/2f; a 1080-pixel-wide view gets 0 to 540 and 540 to 1080.
                canvas.drawRect(0,0,r.width()/2f,r.height(),p);
                p.setColor(swap ? colorL : colorR);
                canvas.drawRect(r.width() / 2f,0,r.width(),r.height(),p);
            }

            @Override
            public void setAlpha(int i) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            // Alpha and color filters are ignored, and the drawable reports itself as translucent.
            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
        view_main.setBackground(drawable);
    }
    //更新score
    private void updateScore(){
        tv_score_left.setText(toTwo(swap ? score2 : score1));
        tv_score_right.setText(toTwo(swap ? score1 : score2));
    }
    //setFont
    private void setFont(){
        Typeface tf = Typeface.createFromAsset(getAssets(),sharedPreferences.getString("font","one.ttf"));
        tv_score_left.setTypeface(tf);
        tv_score_right.setTypeface(tf);
    }
    //个位补0的tostring 显示两位数字 类似08 09
    private String toTwo(int n){
        if(n < 10){
            return "0" + n;
        }
        return String.valueOf(n);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // One 500 ms gate covers every clickable view; a tap that comes too soon after the last
        // accepted one is dropped with a toast.
        if(!canClick()){
            Toast.makeText(this, getString(R.string.accidental), Toast.LENGTH_SHORT).show();
        }else{
            int id = view.getId();
            // With no match in progress a score tap opens the new game dialog instead of scoring.
            if(id == R.id.id_score_left || id == R.id.id_score_right){
                if(!inProgress){
                    //没有进行中的比赛 先进行新比赛设置
                    newGameSetting();
                }else{
                    toScore(id);
                }
            }else if(id == R.id.id_start){
                //开始
                if(inProgress){
                    //停止暂停
                    stop();
                }else{
                    newGameSetting();
                }
            }else if(id == R.id.id_settings){
                //设置 可选球衣颜色和字体
                setting();
            }else if(id == R.id.id_serve_left || id == R.id.id_serve_right){
                //切换发球方
                serve1 ^= true;
                firstServe1 = serve1;
                invalidate();
            }else if(id == R.id.id_undo){
                //撤回
                AlertDialog.Builder ab = new AlertDialog.Builder(this,R.style.translucentDialog);
                AdView ad = null;
                // 加载广告
                if(!isPaid){
                    ad = new AdView(MainActivity.this);
                    ad.setAdSize(AdSize.BANNER);
                    ad.setAdUnitId(AD_UNIT_ID);
                    ab.setView(ad);
                    ab.setNeutralButton(R.string.remove_ads, (d, w) -> payClick());
                }
                ab.setPositiveButton(R.string.confirm, (d, w) -> undo())
                        .setNegativeButton(R.string.cancel,null)
                        .setMessage(getResources().getString(R.string.undo))
                        .show();
                if(ad != null){
                    ad.loadAd(new AdRequest.Builder().build());
                }
            }else if(id == R.id.id_list){
                //比赛记录列表
                startActivity(new Intent(this, ScoreList.class));
            }
        }
    }
    //新游戏
    private void newGame(){
        initVar();
        //刷新界面
        invalidate();
    }
    //停止
    private void stop(){
        //比赛结束 改变情况
        AlertDialog.Builder ab = new AlertDialog.Builder(this,R.style.translucentDialog);
        //广告
        AdView ad = null;
        if(!isPaid){
            ad = new AdView(MainActivity.this);
            ad.setAdSize(AdSize.BANNER);
            ad.setAdUnitId(AD_UNIT_ID);
            ab.setView(ad);
            ab.setNeutralButton(R.string.remove_ads,(d,w) -> payClick());
        }
        //比赛结束，结果不作储存！
        ab.setTitle(R.string.end_game);
        ab.setPositiveButton(getResources().getString(R.string.confirm),(d,w) -> {
            inProgress = false;
            canUndo = false;
            invalidate();
        });
        ab.show();
        if(ad != null){
            ad.loadAd(new AdRequest.Builder().build());
        }
    }
    //加分
    private void toScore(int id) {
        // The snapshot is pushed before any field changes, so a later pop returns the exact state
        // before this point.
        boolean leftScore = id == R.id.id_score_left;
        //每次得分先把此刻的data保存在stack中 以便撤回
        Map<String,Object> data = new HashMap<>();
        data.put("score1",score1);
        data.put("score2",score2);
        data.put("sets",sets);
        data.put("sets1",sets1);
        data.put("sets2",sets2);
        data.put("serve1",serve1);
        data.put("firstServe1",firstServe1);
        data.put("swap",swap);
        data.put("scoreList",scoreList);
        data.put("scoreList2",scoreList2);
        data.put("t1s",t1s);
        data.put("t2s",t2s);
        stack.push(data);
        Log.i("test", String.valueOf(stack.size()));
        canUndo = true;
        //数据保存完走正常流程
        if(!swap){
            if(leftScore)score1++; else score2++;
            lastScore = leftScore ? 1 : 2;
        }else{
            if(leftScore)score2++; else score1++;
            lastScore = leftScore ? 2 : 1;
        }
        //刷新得分界面和按钮可见性等
        invalidate();
        // serve() runs only when no set was won; after a set win showWin and newSet choose the
        // server.
        if(!isWin())serve();
    }
    //每次得分后更新发球方 决胜局有队到8分时提示换场地
    private void serve(){
        // The team that won the rally serves next, whether or not it was already serving.
        serve1 = lastScore == 1;
        // In the deciding set (sets equals bestOf) the teams change ends once, when the first team
        // reaches 8, whichever way they stood; the other team's 8 later brings no second change.
        if(Math.min(score1, score2) < 8 && bestOf > 1 && (bestOf == sets) && (lastScore == 1 ? score1 : score2) == 8){
            AlertDialog.Builder ab = new AlertDialog.Builder(this,R.style.translucentDialog);
            ab.setTitle(getResources().getString(R.string.change_ends));
            // Not cancelable, so the dialog can only close through a button, whose invalidate()
            // draws the swapped sides.
            ab.setCancelable(false);
            AdView ad = null;
            if(!isPaid){
                ad = new AdView(MainActivity.this);
                ad.setAdSize(AdSize.BANNER);
                ad.setAdUnitId(AD_UNIT_ID);
                ab.setView(ad);
                ab.setNeutralButton(R.string.remove_ads, (d, w) -> payClick());
            }
            ab.setPositiveButton(getResources().getString(R.string.continueB), (d, w) -> invalidate());
            ab.create().show();
            if(ad != null){
                ad.loadAd(new AdRequest.Builder().build());
            }
            // swap is changed after show() but before the button can be pressed, so the
            // invalidate() in the Continue handler already draws the swapped sides.
            swap ^= true;
        }else{
            invalidate();
        }
    }
    //每次得分后判定 是否有队获胜
    private boolean isWin(){
        // The target is 25, or 15 when sets equals bestOf, and the lead must be two: 25:23 wins,
        // 25:24 does not, and 26:24 does. The winner's set count rises before showWin, which
        // relies on it to decide whether the match is over.
        if(score1 >= (bestOf == sets ? 15 : 25) && (score1 - score2 > 1)){
            sets1++;
            showWin(team1);
            return true;
        }else if(score2 >= (bestOf == sets ? 15 : 25) && (score2 - score1 > 1)){
            sets2++;
            showWin(team2);
            return true;
        }
        return false;
    }
    //一队或二队赢得一局 保存局分并弹窗 整场结束则保存记录 否则开始新局
    private void showWin(String team){
        //保存set数据
        scoreList = score1 + ":" + score2 + " " + scoreList;
        scoreList2 = score2 + ":" + score1 + " " + scoreList2;
        // The first finished set gets no leading newline; later sets are put on top of the earlier
        // ones.
        if(t1s.isEmpty()){
            t1s = toTwo(score1);
            t2s = toTwo(score2);
        }else{
            t1s = toTwo(score1) + '\n' + t1s;
            t2s = toTwo(score2) + '\n' + t2s;
        }
        //保存shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key carries the set number, so set 2 stores "t1s2" and "t2s2".
        editor.putInt("t1s" + sets, score1);
        editor.putInt("t2s" + sets, score2);
        editor.apply();
        invalidate();
        AlertDialog.Builder ab = new AlertDialog.Builder(this,R.style.translucentDialog);
        ab.setCancelable(false);
        AdView ad = null;
        if(!isPaid){
            ad = new AdView(MainActivity.this);
            ad.setAdSize(AdSize.BANNER);
            ad.setAdUnitId(AD_UNIT_ID);
            ab.setView(ad);
            ab.setNeutralButton(R.string.remove_ads, (d, w) -> payClick());
        }
        //结束比赛(整场)
        if(sets1 == bestOf / 2 + 1 || sets2 == bestOf / 2 + 1){
            //保存信息到数据库 以供查看历史记录
            saveData(team);
            ab.setTitle(Math.max(sets1,sets2) + " : "+ Math.min(sets1,sets2) + " " + team + " " + getResources().getString(R.string.wtg));
            ab.setPositiveButton(getResources().getString(R.string.confirm),(d,w) -> invalidate());
            // With inProgress false the next score tap opens the new game dialog, while canUndo
            // and savedId stay set so the winning point can still be undone.
            inProgress = false;
        }else{
            //结束比赛(每局)
            ab.setTitle(team + " " + getResources().getString(R.string.wtr));
            ab.setPositiveButton(getResources().getString(R.string.no),(d,w) -> invalidate());
            ab.setNegativeButton(getResources().getString(R.string.yes),(d,w) -> {
                //切换场地
                swap ^= true;
                invalidate();
            });
            // The new set starts before the dialog appears, so both buttons redraw a 0:0 board for
            // the next set.
            newSet();
        }
        ab.show();
        if(ad != null){
            ad.loadAd(new AdRequest.Builder().build());
        }
    }
    //开始新游戏 获取球队名和局数
    private void newGameSetting(){
        // A blank name field keeps the current name, which is also shown as the hint. Confirm
        // saves bestOf and both names and then resets the match through newGame.
        AlertDialog.Builder ab = new AlertDialog.Builder(this,R.style.translucentDialog);
        View v = View.inflate(this, R.layout.new_game, null);
        EditText name1 = v.findViewById(R.id.id_team1);
        EditText name2 = v.findViewById(R.id.id_team2);
        name1.setHint(team1);
        name2.setHint(team2);
        RadioButton rb3 = v.findViewById(R.id.rb3);
        RadioButton rb5 = v.findViewById(R.id.rb5);
        if(bestOf == 3){
            rb3.setChecked(true);
        }else{
            rb5.setChecked(true);
        }
        ab.setView(v);
        ab.setTitle(R.string.ng);
        ab.setPositiveButton(R.string.confirm, (d, w) -> {
            team1 = name1.getText().toString().isEmpty() ? team1 : name1.getText().toString();
            team2 = name2.getText().toString().isEmpty() ? team2 : name2.getText().toString();
            bestOf = rb3.isChecked() ? 3 : 5;
            //保存共享数据
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("bestOf",bestOf);
            editor.putString("team1", team1);
            editor.putString("team2", team2);
            editor.apply();
            newGame();
            invalidate();
        });
        ab.show();
    }
    //撤回功能 stack读档
    private void undo(){
        Toast.makeText(this,getResources().getString(R.string.undo),Toast.LENGTH_SHORT).show();
        if(!stack.isEmpty()){
            // Undoing the point that ended the match puts the match back in progress and removes
            // its saved record.
            if(!inProgress){
                // Opens the same database name and version that saveData uses, so the deletion
                // hits the row saveData inserted.
                SQLiteDatabase sq = new MyDbHelper(this,"MyDatabase.db",null,3).getWritableDatabase();
                sq.delete("scoreList","id=?",new String[]{String.valueOf(savedId)});
                sq.close();
            }
            inProgress = true;
            Map<String,Object> data = stack.pop();
            // Popping the last snapshot hides the undo button.
            if(stack.isEmpty()){
                //没有需要撤回的步骤了
                canUndo = false;
            }
            // The casts match the types put into the map in toScore, where ints were boxed as
            // Integer and booleans as Boolean.
            score1 = (int)data.get("score1");
            score2 = (int)data.get("score2");
            sets = (int)data.get("sets");
            sets1 = (int)data.get("sets1");
            sets2 = (int)data.get("sets2");
            serve1 = (boolean)data.get("serve1");
            firstServe1 = (boolean)data.get("firstServe1");
            swap = (boolean)data.get("swap");
            t1s = (String)data.get("t1s");
            t2s = (String)data.get("t2s");
            scoreList = (String)data.get("scoreList");
            scoreList2 = (String)data.get("scoreList2");
        }
        invalidate();
    }
    //新局 score=0 sets++ firstServe
    private void newSet(){
        // Points reset and the first serve passes to the other team, regardless of who won the
        // last set. For example, team 1 serving first in set 1 means team 2 serves first in set 2.
        score2=0;score1=0;sets++;
        firstServe1 = serve1 = !firstServe1;
    }

    //防误触
    private static long sLastClickTime = 0;
    private static boolean canClick(){
        long curClickTime = System.currentTimeMillis();
        // With the last accepted tap at 1000 ms, a tap at 1300 ms (300 < 500) is refused and the
        // time is not updated, while one at 1600 ms is accepted.
        if((curClickTime - sLastClickTime) < 500){
            return false;
        }
        sLastClickTime = curClickTime;
        return true;
    }
    //保存Data 用于ScoreList
    private void saveData(String winTeam){
        //创建 MyDbHelper实例
        MyDbHelper dbHelper = new MyDbHelper(this,"MyDatabase.db",null,3);
        //得到一个可写的SQLiteDatabase对象(无库则创建)
        SQLiteDatabase sq = dbHelper.getWritableDatabase();
        //组装需添加的数据
        ContentValues cv = new ContentValues();
        // The loser is found by comparing the winner's name with team1.
        String loseTeam = winTeam.equals(team1) ? team2 : team1;
        String s = Math.max(sets1,sets2) + ":" + Math.min(sets1,sets2) + " " + winTeam + " " + getResources().getString(R.string.wonVS) + " " + loseTeam;
        cv.put("title1", s);
        cv.put("scoreList", (sets1 > sets2 ? scoreList : scoreList2) + " | " + getNowTime());
        //插入数据
        savedId = sq.insert("scoreList",null,cv);
        //关闭数据库链接
        sq.close();
    }
    //获得当前时间 用于数据保存时
    private static String getNowTime(){
        //格式化时间 用yyyy-mm-dd hh::mm 不显示秒钟
        //参数是当前的区域值
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    /**
     * Writes the full match state and the current time under the keys onCreate reads back, with
     * inProgress stored as "isNew"; the undo stack is not saved.
     */
    public void saveShared(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("score1", score1);
        editor.putInt("score2", score2);
        editor.putInt("sets", sets);
        editor.putInt("sets1", sets1);
        editor.putInt("sets2", sets2);
        editor.putBoolean("serve1", serve1);
        editor.putBoolean("firstServe1", firstServe1);
        editor.putBoolean("swap", swap);
        editor.putBoolean("isNew", inProgress);
        editor.putString("scoreList", scoreList);
        editor.putString("scoreList2", scoreList2);
        editor.putString("t1s", t1s);
        editor.putString("t2s", t2s);
        editor.putLong("time", System.currentTimeMillis());
        editor.apply();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(group.getId() == R.id.id_font_select){
            sharedPreferences.edit().putString("font", fonts.get(checkedId)).apply();
            setFont();
        }else if(group.getId() == R.id.id_color_select){
            colorL = colors.get(checkedId);
            sharedPreferences.edit().putInt("color_left", colors.get(checkedId)).apply();
            setMainBackgroundColor();
        }else if(group.getId() == R.id.id_color_select_right){
            colorR = colors.get(checkedId);
            sharedPreferences.edit().putInt("color_right", colors.get(checkedId)).apply();
            setMainBackgroundColor();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving on every stop keeps the backup time fresh, so the 30-minute restore window starts
        // from when the app last left the screen.
        saveShared();
    }

    /**
     * If connected, it queries the product and launches the purchase; otherwise it connects, and
     * the connection callback does the same.
     */
    private void payClick(){
        if(isGoogleInAppPayConnect){
            queryProductDetail(productId);
        }else{
            startConnection(productId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for owned in-app purchases on every resume and passes each one to handlePurchase,
        // which acknowledges any that are not yet acknowledged and then marks the app paid.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (BillingResult billingResult, List<Purchase> list) -> {
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        for(Purchase purchase:list){
                            handlePurchase(purchase);
                        }
                    }
                });
    }
}
