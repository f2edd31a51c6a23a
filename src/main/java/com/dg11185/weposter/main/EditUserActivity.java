/*
 * Shows the signed-in user's profile and lets the user replace the portrait or sign out. On
 * create, the DataModel user is copied into editedUser and rendered. A portrait tap opens a
 * gallery-or-camera chooser; either result goes through ClipImageActivity, and the clipped path is
 * uploaded with EditUserRequest. Upload callbacks post messages to myHandler, which on success
 * stores the returned URL in the copy, the DataModel user and preferences, then re-renders.
 * isUploadImg makes the title-bar return and portrait taps show a wait dialog during an upload,
 * and sign-out clears saved user keys and web view caches before opening WelcomeActivity.
 */
package com.dg11185.weposter.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.libs.imageloader.core.DisplayImageOptions;
import com.dg11185.libs.imageloader.core.ImageLoader;
import com.dg11185.libs.imageloader.core.display.RoundedBitmapDisplayer;
import com.dg11185.weposter.R;
import com.dg11185.weposter.make.ClipImageActivity;
import com.dg11185.weposter.support.EditUserRequest;
import com.dg11185.weposter.utils.SystemModel;
import com.dg11185.weposter.utils.Tools;

import java.io.File;

/**
 * One listener serves the portrait, title-bar return and sign-out views; onClick tells them apart
 * by view id.
 */
public class EditUserActivity extends Activity implements View.OnClickListener {

    private ImageView back, add, userImg;
    private TextView title, loginName, userName, sex, loginOut;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Its portrait field holds the local clipped path while an upload runs and becomes the server
     * URL only on success; on failure the local path stays.
     */
    private User editedUser;

    /**
     * Order matters: selectPic treats index 0 as a gallery pick and index 1 as a camera shot.
     */
    private String[] items = new String[]{"相册", "拍照"};
    /**
     * These request codes route each returned result in onActivityResult to the right step of the
     * pick, clip, upload chain.
     */
    private final int CODE_LOCAL_PIC = 1;
    private final int CODE_TAKE_PHOTO = 2;
    private final int CODE_CLIP_IMG = 3;
    /**
     * Created on the first camera use and reused afterwards; the camera writes into it and the
     * CODE_TAKE_PHOTO result reads its path back.
     */
    private File tempImgFile;
    private String imagePath;
    /**
     * Set in editUserConnect just before upload and cleared by either callback; while true, return
     * and portrait taps open confirm instead of acting.
     */
    private boolean isUploadImg = false;

    private Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_return:

                // During an upload, leaving through the return button is replaced by the wait
                // dialog.
                if (isUploadImg) {
                    confirm();
                } else {
                    finish();
                }
                break;
            case R.id.user_img:
                if (isUploadImg) {
                    confirm();
                } else {
                    selectPic();
                }
                break;
            case R.id.loginout:
                confirmLoginOut();
                break;
            default:
                break;
        }
    }

    private void gotoMenuFragment() {
        Intent intent = new Intent(getActivity(), MenuFragment.class);
        // The drawing cache is enabled only around the read so getDrawingCache can build a bitmap
        // of the portrait for the extra, then it is turned off again.
        userImg.setDrawingCacheEnabled(true);
        intent.putExtra("headImg", userImg.getDrawingCache());
        startActivity(intent);
        userImg.setDrawingCacheEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * initData must run first because initView ends with reView(editedUser), which needs the
     * copied user.
     */
    public void init() {
        initData();
        initView();
    }

    /**
     * Builds a separate User from the shared DataModel user, copying id, login name, user name,
     * portrait and sex. Only a successfully uploaded portrait is written back to DataModel.
     */
    private void initData() {
        isUploadImg = false;
        editedUser = new User();
        String id = DataModel.getInstance().getUser().getUserId();
        String userName = DataModel.getInstance().getUser().getUserName();
        String loginName = DataModel.getInstance().getUser().getLoginName();
        String portaitImg = DataModel.getInstance().getUser().getPortaitImg();
        editedUser.setUserId(id);
        editedUser.setLoginName(loginName);
        editedUser.setUserName(userName);
        editedUser.setPortaitImg(portaitImg);
        editedUser.setSex(DataModel.getInstance().getUser().getSex());
        // Same preference file that clearUserInfo edits; the editor is kept in a field for
        // saveUserInfo.
        preferences = getSharedPreferences("COM.DG11185.WEPOSTER.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    private void initView() {
        setContentView(R.layout.activity_edit_user);
        back = (ImageView) findViewById(R.id.titlebar_return);
        add = (ImageView) findViewById(R.id.titlebar_operater);
        title = (TextView) findViewById(R.id.titlebar_title);
        userImg = (ImageView) findViewById(R.id.user_img);
        loginName = (TextView) findViewById(R.id.login_name);
        userName = (TextView) findViewById(R.id.user_name);
        loginOut = (TextView) findViewById(R.id.loginout);
        sex = (TextView) findViewById(R.id.sex);
        title.setText("用户中心");

        userImg.setOnClickListener(this);
        back.setOnClickListener(this);
        loginOut.setOnClickListener(this);
        // The title bar's operator button has no role on this screen, so it is hidden.
        add.setVisibility(View.GONE);

        reView(editedUser);
    }

    /**
     * The callbacks only build messages (what 1 carries imgUrl, what 2 carries error) and send
     * them to myHandler, so all view and toast work happens in handleMessage.
     */
    private void editUserConnect(User user) {
        EditUserRequest request = new EditUserRequest(user);
        isUploadImg = true;
        request.setUploadResponse(new EditUserRequest.UploadUserIconResponse() {
            @Override
            public void onSuccess(String responseStr, int status, String imageUrl) {
                isUploadImg = false;
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("imgUrl", imageUrl);
                msg.setData(data);
                msg.what = 1;
                myHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(int resultCode, String error) {
                isUploadImg = false;
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("error", error);
                msg.setData(data);
                msg.what = 2;
                myHandler.sendMessage(msg);
            }
        });
        request.upload();
    }

    /**
     * Renders the given user. A null portrait shows only a toast and leaves the image view as is.
     * Otherwise ImageLoader draws it with a corner radius of 100 dp converted to pixels, e.g.
     * density 2.0 gives 200 px, and shows default_portrait for an empty or failing URI. A null
     * login name falls back to the user name. Sex "1" gets one label and any other value, null
     * included, gets the other.
     */
    private void reView(User user) {
        if (user.getPortaitImg() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer((int) (100 * dm.density)))
                    .showImageForEmptyUri(R.drawable.default_portrait)
                    .showImageOnFail(R.drawable.default_portrait).build();
            ImageLoader.getInstance().displayImage(user.getPortaitImg(), userImg, options);
        } else {
            Tools.showToast("获取本地头像失败！");
        }
        if (user.getLoginName() != null) {
            loginName.setText(user.getLoginName());
        } else {
            loginName.setText(user.getUserName());
        }
        userName.setText(user.getUserName());
        if ("1".equals(user.getSex())) {
            sex.setText("男");
        } else {
            sex.setText("女");
        }
    }

    /**
     * Created on the activity's thread when the field initialises, so its messages are handled
     * there.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    saveUserInfo(msg.getData().getString("imgUrl"));
                    Tools.showToast("头像保存成功！");
                    break;
                case 2:
                    String error = msg.getData().getString("error");
                    try {
                        // Only three known codes produce a message; any other non-null code shows
                        // no toast, and a null error gets the generic server message.
                        if (error != null) {
                            if (error.equals("user_not_exist")) {
                                Tools.showToast("用户不存在！");
                            } else if (error.equals("not_image")) {
                                Tools.showToast("上传的文件不是图片类型！");
                            } else if (error.equals("out_size")) {
                                Tools.showToast("上传的文件超过允许的最大字节数！");
                            }
                        } else {
                            Tools.showToast("服务器未知错误！");
                        }
                    } catch (Exception e) {
                        Tools.showToast("服务器未返回数据！");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order: the copy, the shared DataModel user and the PRE_KEY_USER_HEADIMG preference are all
     * updated before reView redraws from the copy. commit writes synchronously, and clearUserInfo
     * later removes the same key.
     */
    private void saveUserInfo(String imageUrl) {
        editedUser.setPortaitImg(imageUrl);
        DataModel.getInstance().getUser().setPortaitImg(imageUrl);
        editor.putString("PRE_KEY_USER_HEADIMG", imageUrl);
        editor.commit();
        reView(editedUser);
    }

    private void toClipActivity(String imagePath) {
        File file = new File(imagePath);
        // A missing file stops the chain here with a toast, so no clip or upload follows.
        if (!file.exists()) {
            Tools.showToast("获取图片失败");
        } else {
            Intent intent = new Intent(this, ClipImageActivity.class);
            intent.putExtra("imagePath", imagePath);
            startActivityForResult(intent, CODE_CLIP_IMG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning here keeps the cases below from reading a null data
        // intent after the user backs out.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case CODE_LOCAL_PIC:
                Uri uri = data.getData();
                // The gallery returns a content URI, which is turned into a file path because the
                // clip screen takes a path.
                String tempPath = Tools.getRealPathFromURI(getApplicationContext(), uri);
                toClipActivity(tempPath);
                break;
            case CODE_TAKE_PHOTO:
                // The camera was given tempImgFile as EXTRA_OUTPUT, so the photo is read from that
                // file rather than from the data intent.
                toClipActivity(tempImgFile.getAbsolutePath());
                break;

            case CODE_CLIP_IMG:

                // The clipped path becomes the portrait of the copy only; the screen is not
                // redrawn until the upload succeeds and saveUserInfo runs.
                this.imagePath = data.getStringExtra("imagePath");
                editedUser.setPortaitImg(imagePath);
                editUserConnect(editedUser);
                Tools.showToast("图片上传中！");
                break;
            default:
                break;
        }
    }

    private void selectPic() {
        new AlertDialog.Builder(this).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent intent = null;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // 4.4以下的系统访问本地图片用intent
                            intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                        } else {
                            // On KitKat and later, the pick targets the external images collection
                            // directly.
                            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        startActivityForResult(intent, CODE_LOCAL_PIC);
                        break;
                    case 1:
                        if (tempImgFile == null) {
                            tempImgFile = new File(Tools.getTempImgPath());
                            // deleteOnExit only takes effect when the virtual machine exits, so
                            // the file stays on disk for reuse in the meantime.
                            tempImgFile.deleteOnExit();
                        }

                        // The camera is launched only when SystemModel reports a storage card;
                        // otherwise a toast is shown and nothing starts.
                        if (SystemModel.getInstance().isSdcardExist()) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImgFile));
                            startActivityForResult(cameraIntent, CODE_TAKE_PHOTO);

                        } else {
                            Tools.showToast("存储卡不可使用");

                        }
                        break;

                    default:
                        break;
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void confirmLoginOut() {
        new AlertDialog.Builder(this).setTitle("提醒").setMessage("确定要切换用户吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved user data and web caches are cleared before WelcomeActivity
                        // starts, and finish removes this screen from the back stack.
                        clearUserInfo();
                        clearWebViewCache();
                        startActivity(new Intent(MainApp.getMainApp(), WelcomeActivity.class));
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Every user key that sign-in saves is removed. Other entries in the same preference file
     * stay.
     */
    private void clearUserInfo() {
        SharedPreferences preferences = this.getSharedPreferences("COM.DG11185.WEPOSTER.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("PRE_KEY_USER_ID");
        editor.remove("PRE_KEY_USER_NAME");
        editor.remove("PRE_KEY_USER_HEADIMG");
        editor.remove("PRE_KEY_USER_LOGINNAME");
        editor.remove("PRE_KEY_USER_SEX");
        editor.commit();
    }

    public void clearWebViewCache() {
        // Database deletion is wrapped so that a failure is only logged and the cache directories
        // below are still removed.
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Two cache locations are removed: webcache under the files directory and webviewCache
        // under the cache directory.
        File appCacheDir = new File(this.getFilesDir().getAbsolutePath() + "/webcache");
        Tools.showLog("appCacheDir path=" + appCacheDir.getAbsolutePath());
        File webviewCacheDir = new File(this.getCacheDir().getAbsolutePath() + "/webviewCache");
        Tools.showLog("webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }

    }

    /**
     * Overloads Context.deleteFile(String) with a File parameter. A directory's children are
     * deleted first, depth first, because File.delete does not remove a directory that still has
     * entries; a missing path is only logged.
     */
    public void deleteFile(File file) {

        Tools.showLog("delete file path=" + file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Tools.showLog("delete file no exists " + file.getAbsolutePath());
        }
    }

    /**
     * The dialog only informs the user: its single button dismisses it and the upload keeps
     * running.
     */
    private void confirm() {
        new AlertDialog.Builder(this).setTitle("提醒").setMessage("图片上传中,请稍候……")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

}
