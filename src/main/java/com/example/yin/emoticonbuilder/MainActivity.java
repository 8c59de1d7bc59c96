/*
 * Lets the user type text, previews it live, and turns it into a PNG sticker that is either saved
 * to external storage or sent through the WeChat open SDK. A TextWatcher keeps the shared
 * inputText field current. onClick checks that field before dispatching to saveImage or sendToWX,
 * and both rely on SaveImage.save writing the file and setting SaveImage.path. Writing needs the
 * storage permission, so a tap without it triggers a request, and clickedId lets
 * onRequestPermissionsResult replay the same tap once the permission is granted. A toolbar icon
 * opens the side drawer, whose menu items start other activities.
 */
package com.example.yin.emoticonbuilder;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;

public class MainActivity extends BaseActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Handle to the SDK, created and registered in onCreate and used by sendToWX to send requests.
     */
    private IWXAPI api;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private EditText input;
    /**
     * Latest text of the input box, kept current by the TextWatcher; onClick rejects taps while it
     * is empty, and saveImage renders it.
     */
    public String inputText;
    private TextView textView;
    String TAG = "yzh";
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private NavigationView navigationView;
    /**
     * Fetched only when the navigation icon is tapped, and used only to hide the keyboard.
     */
    private InputMethodManager imm;
    // 最近一次点击的按钮，授权后重复这次点击
    private int clickedId = R.id.save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature (Window.FEATURE_NO_TITLE); //去除但钱Activity的Title(标题)
        setContentView(R.layout.activity_main);
        initView();//初始化View
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // The registration result is only logged; nothing here stops later sends if it returned
        // false.
        boolean b = api.registerApp(APP_ID);
        Log.d(TAG, "registerApp "+ b);
    }

    private void initView() {
        /*****
         * 初始化当前界面（MainActivity）的view
         * * */
        final Button save = (Button) findViewById(R.id.save);
        final Button send = (Button) findViewById(R.id.send);
        input = (EditText) findViewById(R.id.input);
        textView = (TextView) findViewById(R.id.image_text);
        navigationView = (NavigationView) findViewById(R.id.id_navigation);
        drawerLayout = (DrawerLayout) findViewById(R.id.id_drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.id_tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_more_vert_white_24dp);
        //设置导航图标监听器
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开侧滑菜单 (只在侧滑开始处生效)
                drawerLayout.openDrawer(GravityCompat.START);
                // 关闭软件盘
                imm = (InputMethodManager) getSystemService (INPUT_METHOD_SERVICE);
                // The manager may be absent, so the keyboard is hidden only when one exists and
                // reports itself active; the input box's window token picks the window to hide it
                // from.
                if (imm != null && imm.isActive()){
                    Log.d(TAG, "onClick: imm.isActive() = "+imm.isActive());
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                }
            }
        });
        navigationView.setNavigationItemSelectedListener(this);
        //当EditText没有进行内容输入操作时先要默认调用到内容
        inputText = input.getText().toString();
        save.setOnClickListener(this);
        send.setOnClickListener(this);
        //动态获取Edittext输入框中的文字
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当EditText有输入操作时
                inputText = input.getText().toString();
                // Empty text shows the same prompt that onClick uses to reject an empty tap, so
                // the preview never goes blank.
                if (!inputText.isEmpty()){
                    textView.setText(input.getText());
                }else{
                    textView.setText("不说点什么吗");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sends only after a successful save, so nothing goes out when permission is missing or
     * writing fails; the emoji and its thumbnail both come from the file just written to
     * SaveImage.path.
     */
    private void sendToWX() {
        if (saveImage()) {
            WXEmojiObject emoji = new WXEmojiObject(SaveImage.path);
            WXMediaMessage msg = new WXMediaMessage(emoji);
            msg.title = "Emoji Title";
            msg.description = "Emoji Description";
            // Reads the whole file, from offset 0 for its full length, as the thumbnail bytes.
            msg.thumbData = Util.readFromFile(SaveImage.path, 0, (int) new File(SaveImage.path).length());
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction label.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            api.sendReq(req);
        }
    }

    private boolean saveImage() {
        boolean isSuccess = false;
        // Without write permission nothing is saved and false is returned; a later grant makes
        // onRequestPermissionsResult repeat the tap.
        if (ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // 如果没有授予该权限，就去提示用户请求
            // 用户拒绝过一次时，先解释为何要这个权限，再请求
            boolean b = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (b) {
                Toast.makeText(MainActivity.this, "保存表情需要存储权限", Toast.LENGTH_SHORT).show();
            }
            // The request code lets onRequestPermissionsResult recognise this request and replay
            // the tap.
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    Constant.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            try {
                Log.d(TAG, inputText);
                // The return value of save is not used; success is set only when no
                // IOException is thrown.
                SaveImage.save(inputText);
                isSuccess = true;
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.this, "保存到相册出错 :" + e, Toast.LENGTH_LONG).show();
                Log.e(TAG, e.getMessage());
            }
        }
        return isSuccess;
    }

    @Override
    public void onClick(View v) {
        // Recorded before any check so that a later permission grant can replay this exact button,
        // save or send.
        clickedId = v.getId();
        // Storage must be mounted; otherwise the tap only shows a toast and nothing is saved or
        // sent.
        Boolean haveSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        final String str;
        Toast toast;
        if (!haveSDCard) {
            str = "未检测到SD卡";
            toast = Toast.makeText(MainActivity.this, str, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            // These checks run again on a replayed tap, since onRequestPermissionsResult calls
            // this method.
            if (inputText.length() == 0) {
                str = "不说点什么吗";
                toast = Toast.makeText(MainActivity.this, str, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                switch (v.getId()) {
                    case R.id.save:
                        // saveImage returns false both when permission is missing and on a write
                        // error, so the success toast appears only after an actual write; the
                        // error case has already shown its own toast.
                        boolean isSuccess = saveImage();
                        if (isSuccess)
                            Toast.makeText(MainActivity.this, "已保存到相册", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.send:
                        sendToWX();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Constant.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // 如果请求被取消了，那么结果数组就是空的。已经授权
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Replays the recorded tap, so the user does not have to press save or send
                    // again after granting.
                    onClick(findViewById(clickedId));
                }
                break;
            default:
                // Request codes this class did not issue are passed on unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 菜单项 联系开发者
            case R.id.id_menu_contact_developer:
                startActivity(ContactDeveloperActivity.class, null, false);
                break;
            case R.id.id_menu_common_problem:
                startActivity(CommonProblemActivity.class, null, false);
                break;
        }
        // Returning false tells NavigationView not to show the tapped item as selected.
        return false;
    }
}
