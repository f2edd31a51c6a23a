/*
 * Edits a multi-page poster whose pages are kept in formatList, with formatIdList as a parallel
 * list of the same pages' ids. An existing work is loaded by worksId; otherwise one format is
 * fetched and becomes the first page. Each page is drawn in a WebView inside the JazzyViewPager,
 * and its WyApi bridge is given myHandler. Messages 2, 3 and 4 start image picking or text and
 * link editing. Results come back through onActivityResult, which updates formatList and redraws
 * only the affected page with previewScript. submit saves the whole poster with the setBean
 * settings and then opens the full preview.
 */
package com.dg11185.weposter.make;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dg11185.libs.imageloader.core.ImageLoader;
import com.dg11185.libs.imageloader.core.ImageLoaderConfiguration;
import com.dg11185.libs.network.NetClient;
import com.dg11185.libs.network.http.client.HttpRequest;
import com.dg11185.weposter.R;
import com.dg11185.weposter.main.DataModel;
import com.dg11185.weposter.main.User;
import com.dg11185.weposter.make.entity.AuthorBean;
import com.dg11185.weposter.make.entity.FormatEntity;
import com.dg11185.weposter.make.entity.PosterBaseInfoEntity;
import com.dg11185.weposter.make.entity.SharePageBean;
import com.dg11185.weposter.make.entity.WebViewEditOpition;
import com.dg11185.weposter.make.entity.WebViewPageBean;
import com.dg11185.weposter.make.entity.WorkSetBean;
import com.dg11185.weposter.support.GetFormatDetailRequest;
import com.dg11185.weposter.support.GetFormatDetailResponse;
import com.dg11185.weposter.support.GetPosterDetailRequest;
import com.dg11185.weposter.support.GetPosterDetailResponse;
import com.dg11185.weposter.support.SaveRequest;
import com.dg11185.weposter.support.SaveResponse;
import com.dg11185.weposter.support.UploadImageFile;
import com.dg11185.weposter.support.bean.FunctionalBean;
import com.dg11185.weposter.support.bean.PageBaseBean;
import com.dg11185.weposter.support.bean.WorksBaseBean;
import com.dg11185.weposter.utils.SystemModel;
import com.dg11185.weposter.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑一个海报 （在多个页面的) Edit page
 * <p/>
 * <p/>
 * Specific point is  <code>{@link JazzyViewPager}</code>   setTransitionEffect(TransitionEffect effects);
 * <p/>
 * <p/>
 * 每一页用 WebView 预览, 传给网页的参数: 图片 文字 样式  方便JS画页面
 * 网络请求一页返回的都是 一页的数据.即 有格式 样式 id  若干图片 若干文字
 * <p/>
 * <p/>
 * 页面图片长宽比  从这里获取
 *
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "HandlerLeak", "UseValueOf"})
public class EditPosterActivity extends Activity implements View.OnClickListener {
    /**
     * WebView api
     */
    private List<WyApi> apiList;

    /**
     * Title text and preview text button
     */
    private TextView title, preview_txt;
    /**
     * Top title bar
     */
    private ImageView back, add;
    /**
     * The preview button which show the complete webView
     */
    private ImageView preview_img;
    /**
     * Show the pictures or context
     */
    private JazzyViewPager myViewPager;
    /**
     * Jump to the graph/text editing page
     */
    private Intent intent;
    /**
     * Show a page of data
     */
    private FormatEntity format;
    /**
     * Ids of the formats of the pages
     */
    private List<Long> formatIdList;
    /**
     * Choices of the image source dialog
     */
    private String[] items = {"选择本地图片", "拍照"};
    /**
     * Small loading callout
     */
    private RelativeLayout loading_layout;
    // Settings and delete buttons, plus the left and right arrows that step the pager by one page.
    private ImageView set, delete, show_left, show_right;
    /**
     * The recording pager current page Index
     */
    private int currentPageIndex = 0;
    // Shows the 1-based number of the current page with a literal "0" in front.
    private Button show_page;
    // Zero means the poster has not been saved yet. It comes from the "worksId" extra and is
    // replaced by the id returned from each successful save.
    private long worksId = 0;
    // Animation frames for the upload overlay, cycled every 100 ms by loadingRunnable through
    // setLoadingImg.
    private int[] loadingList = {R.drawable.loding_01, R.drawable.loding_02, R.drawable.loding_03, R.drawable.loding_04, R.drawable.loding_05, R.drawable.loding_06, R.drawable.loding_07, R.drawable.loding_08, R.drawable.loding_09, R.drawable.loding_10, R.drawable.loding_11, R.drawable.loding_12, R.drawable.loding_13, R.drawable.loding_14};
    // Position in loadingList; it is wrapped modulo the array length before each use.
    private int loadingIndex = 0;


    /**
     * Whether upload images
     */
    private boolean isUploadImg = false;
    /**
     * Record which page upload images
     */
    private int uploadImgIndex = -1;


    /**
     * Save the poster entity
     */
    private WorkSetBean setBean;
    // Current user from DataModel, used for the default poster name and for the userId sent on
    // save.
    private User user;
    // Main-thread handler whose only job is running addRun.
    private Handler handler;
    private Animation addAnim;
    /**
     * Jump to the gallery or call camera
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    // Request codes for startActivityForResult; onActivityResult tells the results apart by them,
    // so each value must stay distinct.
    private static final int IMAGE_REQUEST_CODE = 0;
    /**
     * The request code, further add page
     */
    private static final int ADD_PAGE_CODE = 3;
    /**
     * The request code, call camera then  crop
     */
    private static final int CROP_REQUEST_CODE = 2;
    /**
     * Edit text requests response
     */
    private static final int UPDATE_TEXT_CODE = 4;
    /**
     * Setting the poster structure name such
     */
    private static final int SET_WORK_DETAIL = 5;
    /**
     * Temporary file for the picked or captured image
     */
    private File tempImgFile;
    private HorizontalListView list;
    // Picture slot on the page being edited. Message 2 sets it, onActivityResult reads it to pick
    // the crop ratio, and message 1 stores the uploaded URL in it; it is -1 when no slot is
    // selected.
    private int picIndex = -1;


    // Text slot index taken from message 3; it is reset to -1 right after the editor is launched.
    private int textIndex = -1;
    // Link slot index taken from message 4; it is reset to -1 right after the editor is launched.
    private int anchorIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_poster);
        // All view binding, listeners and the first network load happen in init.
        init();
    }


    /**
     * Initialize the control
     */
    public void init() {
        // init assumes DataModel already holds a user, because initSetBean and submit dereference
        // it without a check.
        user = DataModel.getInstance().getUser();
        intent = new Intent();
        back = (ImageView) findViewById(R.id.titlebar_return);
        add = (ImageView) findViewById(R.id.titlebar_operater);
        title = (TextView) findViewById(R.id.titlebar_title);
        myViewPager = (JazzyViewPager) findViewById(R.id.edit_poster_content_pager);
        loading_layout = (RelativeLayout) findViewById(R.id.edit_poster_loading_layout);
        Loading_view = (ImageView) findViewById(R.id.edit_poster_loading);
        preview_img = (ImageView) findViewById(R.id.edit_poster_preview);
        preview_txt = (TextView) findViewById(R.id.edit_poster_preview_txt);
        list = (HorizontalListView) findViewById(R.id.edit_poster_horizontallist);
        set = (ImageView) findViewById(R.id.edit_poster_set);
        delete = (ImageView) findViewById(R.id.edit_poster_delete);
        show_page = (Button) findViewById(R.id.edit_poster_show_page);
        show_left = (ImageView) findViewById(R.id.edit_image_left);
        show_right = (ImageView) findViewById(R.id.edit_image_right);
        title.setText("编辑微海报");
        show_left.setOnClickListener(this);
        show_right.setOnClickListener(this);
        back.setOnClickListener(this);
        add.setOnClickListener(this);
        preview_img.setOnClickListener(this);
        preview_txt.setOnClickListener(this);
        set.setOnClickListener(this);
        delete.setOnClickListener(this);

        // The shared ImageLoader is initialised here with a default configuration built from the
        // application context.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        ImageLoader.getInstance().init(config);
        // The lists are created before any request is sent, because the response callbacks add to
        // them.
        formatIdList = new ArrayList<Long>();
        formatList = new ArrayList<FormatEntity>();
        apiList = new ArrayList<WyApi>();
        // A nonzero worksId loads a saved poster, fetching both its pages and its settings. Zero
        // starts a new poster with default settings and inserts the format from the "formatId"
        // extra at index 0.
        worksId = getIntent().getLongExtra("worksId", 0);
        if (worksId != 0) {
            getPosterDetail(worksId);
        } else {
            long formatId = getIntent().getLongExtra("formatId", 0);
            initSetBean();
            getFormatDetail(0, formatId);
        }
        // Starts the pulse on the add button: addRun plays addAnim every 5 s until onDestroy
        // removes it.
        addAnim = AnimationUtils.loadAnimation(this, R.anim.add_anim);
        handler = new Handler();
        handler.postDelayed(addRun, 5000);

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(addRun); // addRun posts itself again every 5 s
        super.onDestroy();
    }

    /**
     * Initializes the entity
     */
    public void initSetBean() {
        // Defaults for a new poster: a name built from the user's name, no music, the "slideup"
        // page effect, and both states set to 1.
        setBean = new WorkSetBean();
        setBean.setName(user.getUserName() + "的微海报");
        setBean.setDescription("微小间，感受世间的美好");
        setBean.setAudioCategroy("无音乐");
        setBean.setAudioName("无音乐");
        setBean.setPagesEffect("slideup");
        setBean.setPublicState(1);
        setBean.setHotState(1);
    }

    /**
     * Initializes the settings from an existing poster
     *
     * @param entity
     */
    public void initSetBean(PosterBaseInfoEntity entity) {
        // Settings of a saved poster, copied field by field from the server entity.
        setBean = new WorkSetBean();
        setBean.setName(entity.getName());
        setBean.setDescription(entity.getDescription());
        setBean.setPagesEffect(entity.getPagesEffect());
        setBean.setAudio(entity.getAudio());
        setBean.setAudioName(entity.getAudioName());
        setBean.setAudioCategroy(entity.getAudioCategroy());
        setBean.setCover(entity.getCover());
        setBean.setPublicState(entity.getPublicState());
        setBean.setHotState(entity.getHotState());
    }

    /**
     * Set up the pager with its special effects
     */
    private void setupJazziness(int index) {
        // The adapter and pager are set up only on the first load. Later calls only refresh the
        // pages and move to the given index.
        if (adapter == null) {
            adapter = new MainAdapter();
            myViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
            myViewPager.setOnPageChangeListener(new GuidePageChangeListener());
            myViewPager.setAdapter(adapter);
            myViewPager.setPageMargin(30);
            myViewPager.setCurrentItem(index);
            // Index 0 shows "01" and index 2 shows "03", because "0" is always put in front of
            // index + 1.
            show_page.setText("0" + (index + 1));
        } else {
            updateViewPager(index);
        }
    }

    /**
     * Update pager
     *
     * @param index
     */
    private void updateViewPager(int index) {
        // getItemPosition returns POSITION_NONE, so this call drops and rebuilds every page
        // WebView. Each page is then redrawn from the current formatList.
        adapter.notifyDataSetChanged();
        myViewPager.setCurrentItem(index);
        show_page.setText("0" + (index + 1));
    }

    /**
     * Get page entity object
     *
     * @param id
     */
    private void getPosterDetail(final long id) {
        // The poster id is sent as a string.
        GetPosterDetailRequest request = new GetPosterDetailRequest(id + "");
        request.setActionListener(new HttpRequest.ActionListener<GetPosterDetailResponse>() {

            @Override
            public void onSuccess(GetPosterDetailResponse result) {
                // The server's page list replaces formatList, and the ids are appended in the same
                // order so both lists stay index-aligned.
                formatList = result.getFormatList();
                for (int i = 0; i < formatList.size(); i++) {
                    formatIdList.add(formatList.get(i).getId());
                }
                initSetBean(result.getPoster());
                // currentPageIndex is still 0 here, so the pager opens on the first page.
                setupJazziness(currentPageIndex);
                setShowImageLeftAndRight();
            }

            @Override
            public void onFailure(int resultCode) {
                Tools.showToast("好像出了点问题，等下再试吧");
            }
        });
        NetClient.httpGet(request);
    }

    /**
     * Loads a format and inserts it as the page at the given index
     *
     * @param index
     * @param formatId
     */
    public void getFormatDetail(final int index, final long formatId) {
        // Fetches one format; on success it becomes a new page at index.
        GetFormatDetailRequest request = new GetFormatDetailRequest(formatId);
        NetClient.httpGet(request);
        request.setActionListener(new HttpRequest.ActionListener<GetFormatDetailResponse>() {

            @Override
            public void onSuccess(GetFormatDetailResponse result) {
                format = result.getFormat();

                // If index is at or past the end, the page is appended. Otherwise it is inserted
                // and later pages shift right: with 3 pages and index 2, the old third page moves
                // to index 3. Both lists are changed at the same position.
                if (index >= formatList.size()) {
                    formatList.add(format);
                    formatIdList.add(format.getId());
                } else {
                    formatList.add(index, format);
                    formatIdList.add(index, format.getId());
                }
                // The pager refresh goes through message 16 on myHandler instead of being done
                // inside the callback.
                Message msg = new Message();
                msg.what = 16;
                myHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int resultCode) {
                Toast.makeText(getApplicationContext(), "获取版式详情失败，请重新加载", 1000).show();
            }
        });
    }

    /**
     * Formats of the pages
     */
    private List<FormatEntity> formatList;

    // 回调结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled result is ignored, which leaves picIndex and the other state unchanged.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case IMAGE_REQUEST_CODE:
                    // The gallery result intent is redirected to CropImageActivity. It is given
                    // the temp file path and the height and width of the selected picture slot on
                    // the current page, so the crop matches that slot's shape.
                    data.setClass(EditPosterActivity.this, CropImageActivity.class);
                    data.putExtra("imagePath", tempImgFile);
                    data.putExtra("h", formatList.get(currentPageIndex).getRatioList().get(picIndex).getH());
                    data.putExtra("w", formatList.get(currentPageIndex).getRatioList().get(picIndex).getW());

                    startActivityForResult(data, CROP_REQUEST_CODE);
                    break;
                // 如果是调用相机拍照时

                case CAMERA_REQUEST_CODE:
                    // The camera has already written the photo to tempImgFile through
                    // EXTRA_OUTPUT, so the shared intent field is reused to open the cropper with
                    // the same ratio extras.
                    intent.setClass(EditPosterActivity.this, CropImageActivity.class);
                    intent.putExtra("imagePath", tempImgFile);
                    intent.putExtra("h", formatList.get(currentPageIndex).getRatioList().get(picIndex).getH());
                    intent.putExtra("w", formatList.get(currentPageIndex).getRatioList().get(picIndex).getW());
                    startActivityForResult(intent, CROP_REQUEST_CODE);
                    break;

                // 取得裁剪后的图片
                case CROP_REQUEST_CODE:

                    // The cropper's result carries the path of the cropped image, which is then
                    // uploaded.
                    if (data != null) {

                        uploadImg(data.getStringExtra("imagePath"));
                    }
                    break;
                case ADD_PAGE_CODE:
                    // AddPageActivity returns the chosen format and the index it was opened with.
                    // The new page goes right after that index: opened on page 0, it is inserted
                    // at 1, and the pager moves there once message 16 arrives.
                    long formatId = data.getLongExtra("formatId", 0);
                    int index = data.getIntExtra("index", 0);
                    currentPageIndex = index + 1;
                    getFormatDetail(currentPageIndex, formatId);
                    break;
                case UPDATE_TEXT_CODE:
                    // edited text or anchor
                    if (data.getIntExtra("anchorIndex", -1) == -1) {
                        int pageIndex = data.getIntExtra("pageIndex", -1);
                        int textIndex = data.getIntExtra("textIndex", -1);
                        if (textIndex != -1 && pageIndex != -1) {
                            // Replaces the text in slot textIndex of that page, then redraws only
                            // that page's WebView through its WyApi.
                            formatList.get(pageIndex).setTextsList(textIndex, data.getStringExtra("content"));

                            apiList.get(pageIndex).callJs(previewScript(pageIndex));
                        }

                    } else {
                        int pageIndex = data.getIntExtra("pageIndex", -1);
                        if (data.getIntExtra("anchorIndex", -1) != -1 && pageIndex != -1) {
                            // Builds a single FunctionalBean that keeps the type of the page's
                            // first function and takes the new text and href. It then replaces the
                            // whole function list, which this branch expects to hold at least one
                            // entry.
                            FunctionalBean bean = new FunctionalBean();
                            bean.setType(formatList.get(pageIndex).getFunctionList().get(0).getType());
                            bean.setText(data.getStringExtra("text"));
                            bean.setHref(data.getStringExtra("href"));
                            List<FunctionalBean> functionalList = new ArrayList<FunctionalBean>();
                            functionalList.add(bean);
                            formatList.get(pageIndex).setFunctionList(functionalList);
                            apiList.get(pageIndex).callJs(previewScript(pageIndex));
                        }
                    }


                    break;
                case SET_WORK_DETAIL:
                    // Edited settings from SettingActivity are copied field by field into the
                    // existing setBean, including imgPath and cover.
                    WorkSetBean bean = (WorkSetBean) data.getSerializableExtra("setWork");
                    if (bean != null) {
                        setBean.setImgPath(bean.getImgPath());
                        setBean.setCover(bean.getCover());
                        setBean.setName(bean.getName());
                        setBean.setDescription(bean.getDescription());
                        setBean.setAudio(bean.getAudio());
                        setBean.setAudioName(bean.getAudioName());
                        setBean.setAudioCategroy(bean.getAudioCategroy());
                        setBean.setPagesEffect(bean.getPagesEffect());
                        setBean.setPublicState(bean.getPublicState());
                        setBean.setHotState(bean.getHotState());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_return:
                // Back clears the upload flag, which also ends the loading thread's loop, and
                // closes the screen.
                if (isUploadImg) {
                    isUploadImg = false;
                }
                finish();
                break;
            case R.id.titlebar_operater:
                // Adding a page is refused while an upload is in progress.
                if (isUploadImg) {
                    uploadNotice();
                    return;
                }
                // The current index is passed so the result can say where the new page belongs.
                intent = new Intent(EditPosterActivity.this, AddPageActivity.class);
                intent.putExtra("index", currentPageIndex);
                startActivityForResult(intent, ADD_PAGE_CODE);
                break;
            case R.id.edit_poster_preview:
            case R.id.edit_poster_preview_txt:
                if (isUploadImg) {
                    uploadNotice();
                    return;
                }
                // Saves the poster; the preview opens only after the save succeeds.
                submit();
                break;
            case R.id.edit_poster_set:
                intent = new Intent(EditPosterActivity.this, SettingActivity.class);
                intent.putExtra("setWork", setBean);
                startActivityForResult(intent, SET_WORK_DETAIL);

                break;
            case R.id.edit_poster_delete:
                // During an upload, the delete button asks whether to cancel the upload instead of
                // deleting a page.
                if (isUploadImg) {
                    uploadConfirm();
                    return;
                }
                delConfirm();
                break;
            case R.id.edit_image_left:
                // The arrows only move the pager; onPageSelected then updates currentPageIndex,
                // the label and the arrows.
                myViewPager.setCurrentItem(currentPageIndex - 1);
                break;
            case R.id.edit_image_right:
                myViewPager.setCurrentItem(currentPageIndex + 1);
                break;
            default:
                break;
        }
    }

    // With one page, both arrows are hidden. On the last page only the left arrow shows, on the
    // first only the right, and otherwise both. For 3 pages: index 0 shows right, index 1 shows
    // both, index 2 shows left. An empty list falls through to the last branch.
    private void setShowImageLeftAndRight() {
        if (formatList.size() == 1) {
            show_left.setVisibility(View.GONE);
            show_right.setVisibility(View.GONE);
        } else if (formatList.size() > 1 && currentPageIndex == (formatList.size() - 1)) {
            show_left.setVisibility(View.VISIBLE);
            show_right.setVisibility(View.GONE);
        } else if (formatList.size() > 1 && currentPageIndex == 0) {
            show_left.setVisibility(View.GONE);
            show_right.setVisibility(View.VISIBLE);
        } else {
            show_left.setVisibility(View.VISIBLE);
            show_right.setVisibility(View.VISIBLE);
        }
    }

    // Only an existing regular file is uploaded. The page is recorded in uploadImgIndex because
    // the user may swipe away before the upload finishes.
    private void uploadImg(String filePath) {
        File uploadFile = new File(filePath);
        if (uploadFile.isFile() && uploadFile.exists()) {
            uploadImgIndex = currentPageIndex;
            isUploadImg = true;
            loading_layout.setVisibility(View.VISIBLE);
            Loading_view.setVisibility(View.VISIBLE);
            // The loading thread keeps running for as long as isUploadImg stays true.
            Thread thr = new Thread(loadingRunnable, "loadingState");
            thr.start();
            // On success, the returned URL is passed to myHandler as message 1, so the page is
            // updated from the handler.
            UploadImageFile upload = new UploadImageFile(uploadFile);
            upload.upload();
            upload.setUploadResponse(new UploadImageFile.UploadUserIconResponse() {

                @Override
                public void onSuccess(String responseStr, String status, String imagePath, String imageUrl) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("imgUrl", imageUrl);
                    msg.setData(data);
                    msg.what = 1;
                    myHandler.sendMessage(msg);

                }

                @Override
                public void onFailed(int resultCode, String result) {
                    // On failure, clearing the flag stops the loading thread at its next check and
                    // hides the overlay.
                    isUploadImg = false;
                    Loading_view.setVisibility(View.GONE);
                    loading_layout.setVisibility(View.GONE);
                    Tools.showToast("图片上传失败,请重新上传");
                }
            });

        } else {
            Tools.showToast("修改失败");
        }
    }


    // Script call that previews a single page, with its options passed as a string literal
    private String previewScript(int index) {
        // The options string is serialised again, so the script passes it to preview as a quoted,
        // escaped JavaScript string literal rather than as an object.
        return "preview(" + JSON.toJSONString(getEditWebViewOption(index)) + ")";
    }

    // Options of a single page in edit mode
    public String getEditWebViewOption(int index) {
        // Edit-mode options for the single page at index. Pictures get the page's pre_imgPath
        // prefix after double quotes and surrounding spaces are removed; for example, prefix P and
        // entry "a.jpg" with quotes give Pa.jpg. Texts are cleaned the same way without a prefix.
        WebViewEditOpition op = new WebViewEditOpition();
        op.setEditMode(true);
        List<WebViewPageBean> pages = new ArrayList<WebViewPageBean>();

        WebViewPageBean bean = new WebViewPageBean();
        bean.setStyle(formatList.get(index).getStyle());
        List<String> pics = new ArrayList<String>();
        for (int k = 0; k < formatList.get(index).getPicsList().size(); k++) {
            pics.add(formatList.get(index).getPre_imgPath() + formatList.get(index).getPicsList().get(k).replace("\"", "").trim());
        }
        bean.setPics(pics);
        List<String> texts = new ArrayList<String>();
        for (int k = 0; k < formatList.get(index).getTextsList().size(); k++) {
            texts.add(formatList.get(index).getTextsList().get(k).replace("\"", "").trim());
        }
        bean.setTexts(texts);
        bean.setFunctional(formatList.get(index).getFunctionList());
        pages.add(bean);
        op.setPages(pages);
        return JSON.toJSONString(op);
    }


    // Options of all pages for the preview
    public String getWebViewOpition() {

        // Preview options for every page, in list order, with edit mode off. They add the poster's
        // audio and page effect, plus a share page built from the user's portrait, the poster name
        // and DataModel's hot posters.
        WebViewEditOpition op = new WebViewEditOpition();
        op.setEditMode(false);
        List<WebViewPageBean> pages = new ArrayList<WebViewPageBean>();
        for (int i = 0; i < formatList.size(); i++) {
            WebViewPageBean bean = new WebViewPageBean();
            bean.setStyle(formatList.get(i).getStyle());
            List<String> pics = new ArrayList<String>();
            for (int k = 0; k < formatList.get(i).getPicsList().size(); k++) {
                pics.add(formatList.get(i).getPre_imgPath() + formatList.get(i).getPicsList().get(k).replace("\"", "").trim());
            }
            bean.setPics(pics);
            List<String> texts = new ArrayList<String>();
            for (int k = 0; k < formatList.get(i).getTextsList().size(); k++) {
                texts.add(formatList.get(i).getTextsList().get(k).replace("\"", "").trim());
            }
            bean.setTexts(texts);
            bean.setFunctional(formatList.get(i).getFunctionList());
            pages.add(bean);
        }
        op.setPages(pages);
        op.setAudio(setBean.getAudio());
        op.setPagesEffect(setBean.getPagesEffect());
        SharePageBean share = new SharePageBean();
        AuthorBean author = new AuthorBean();
        author.setHead(DataModel.getInstance().getUser().getPortaitImg());
        // The author name is taken from the poster name in setBean, not from the user's name.
        author.setName(setBean.getName());
        share.setAuthor(author);
        share.setHotWorks(DataModel.getInstance().getHotPoster());

        op.setSharePage(share);
        return JSON.toJSONString(op);
    }

    /**
     * Save edited poster
     */
    public void submit() {
        // The id is set only for a saved poster, so a new poster is sent without one. The id
        // returned on success is kept, so later saves go to the same work.
        WorksBaseBean info = new WorksBaseBean();
        info.setName(setBean.getName());
        info.setUserId(new Long(user.getUserId()));
        if (worksId != 0) {
            info.setId(worksId);
        }
        info.setPagesEffect(setBean.getPagesEffect());
        info.setDescription(setBean.getDescription());
        info.setPublicState(setBean.getPublicState());
        info.setHotState(setBean.getHotState());
        // The audio fields are sent only when an audio value is set, and the cover only when it is
        // non-null.
        if (setBean.getAudio() != null) {
            info.setAudio(setBean.getAudio());
            info.setAudioName(setBean.getAudioName());
            info.setAudioCategroy(setBean.getAudioCategroy());
        }
        if (setBean.getCover() != null) {
            info.setCover(setBean.getCover());
        }
        List<PageBaseBean> pages = new ArrayList<PageBaseBean>();
        for (int i = 0; i < formatList.size(); i++) {
            PageBaseBean page = new PageBaseBean();
            page.setFormatId(formatList.get(i).getId());
            // The order number is the 1-based list position, so inserted or deleted pages renumber
            // the rest. The raw getPics and getTexts values are sent, not the cleaned lists used
            // for preview.
            page.setOrderNum(i + 1);
            page.setPics(formatList.get(i).getPics());
            page.setTexts(formatList.get(i).getTexts());
            page.setFunctionList(formatList.get(i).getFunctionList());
            pages.add(page);
        }
        info.setPages(pages);
        SaveRequest request = new SaveRequest(info);
        NetClient.httpPost(request);
        request.setActionListener(new HttpRequest.ActionListener<SaveResponse>() {

            @Override
            public void onSuccess(SaveResponse result) {
                // Keeps the saved id, then opens WebViewActivity with the full preview options,
                // the settings, the id and the cover.
                worksId = result.getWorksId();
                intent.setClass(getApplicationContext(), WebViewActivity.class);
                Tools.showLog(getWebViewOpition());
                intent.putExtra("parameter", getWebViewOpition());
                intent.putExtra("setWork", setBean);
                intent.putExtra("worksId", worksId);
                intent.putExtra("cover", setBean.getCover());
                startActivity(intent);

            }

            @Override
            public void onFailure(int resultCode) {
                Toast.makeText(getApplicationContext(), resultCode + "异常", 1000).show();
            }
        });
    }


    /**
     * Initialize the gallery\  camera dialog
     */
    private void showDialog() {
        // Item 0 picks from the gallery and item 1 takes a photo. Both results come back to
        // onActivityResult.
        new AlertDialog.Builder(this).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // 手机相册
                    case 0:
                        // 调用系统图片
                        Intent intentFromGallery;
                        // Below KitKat, an ACTION_GET_CONTENT request for image types is used;
                        // from KitKat on, ACTION_PICK on the external MediaStore images is used.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            intentFromGallery = new Intent();
                            intentFromGallery.setType("image/*"); // 设置文件类型
                            intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                        } else {
                            intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                        break;
                    // 调用系统相机
                    case 1:
                        // The camera opens only when an SD card is present; otherwise the choice
                        // does nothing. Its output goes to tempImgFile, which message 2 creates
                        // before this dialog is shown.
                        if (SystemModel.getInstance().isSdcardExist()) {
                            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImgFile));
                            startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                        }
                        break;

                    default:
                        break;
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Upload image cannot continue to operate tips
     */
    private void uploadNotice() {
        // Confirming only clears the flag and hides the overlay. Message 1 does not check the
        // flag, so a later upload success still stores its URL.
        new AlertDialog.Builder(this).setTitle("提醒").setMessage("图片还未上传成功,请稍后预览！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isUploadImg = false;
                Loading_view.setVisibility(View.GONE);
                loading_layout.setVisibility(View.GONE);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Is determined to cancel the upload
     */
    private void uploadConfirm() {
        // As in uploadNotice, confirming resets only the flag and the overlay.
        new AlertDialog.Builder(this).setTitle("提醒").setMessage("图片还未上传成功,确定取消上传吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isUploadImg = false;
                Loading_view.setVisibility(View.GONE);
                loading_layout.setVisibility(View.GONE);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    // The current page is removed from both lists at the same index, and an empty poster closes
    // the screen. After deleting the last page the index steps back: 3 pages, delete at 2, now 2
    // pages and index 1. Otherwise the same index now shows the following page.
    private void delConfirm() {
        new AlertDialog.Builder(this).setTitle("提醒").setMessage("确定删除该页吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                formatList.remove(currentPageIndex);
                formatIdList.remove(currentPageIndex);
                if (formatList.size() == 0) {
                    finish();
                } else {
                    if (currentPageIndex == formatList.size()) {
                        currentPageIndex -= 1;
                        setupJazziness(currentPageIndex);
                    } else {
                        setupJazziness(currentPageIndex);
                    }
                }
                // The arrows are refreshed even on the path that has just called finish.
                setShowImageLeftAndRight();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }


    //  ViewPager Adapter
    private class MainAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // There is one pager page per entry in formatList.
            return formatList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // JazzyViewPager may wrap a page in an OutlineContainer, so the page's first child is
            // compared with the WebView returned by instantiateItem.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new JavaScript-enabled WebView. Its WyApi is registered under the
            // name "wyApi", receives this page's preview script, and gets myHandler, whose
            // messages 2, 3 and 4 carry picIndex, textIndex and anchorIndex.
            WebView webView = new WebView(getApplicationContext());
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLightTouchEnabled(true);
            webView.setHapticFeedbackEnabled(false);
            WyApi api = new WyApi(getApplicationContext(), webView, myHandler);
            api.registerJsFunction(previewScript(position));
            webView.addJavascriptInterface(api, "wyApi");
            webView.loadUrl("https://preview.example/wePoster/wy/PreView.html");
            // Pads apiList with nulls so set works when pages are created out of order. Creating
            // position 2 first on an empty list gives [null, null, api].
            while (apiList.size() <= position) {
                apiList.add(null);
            }
            apiList.set(position, api); // the WyApi of page position's current WebView
            container.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Registers the view with JazzyViewPager, which needs it to animate the transition
            // effect.
            myViewPager.setObjectForPosition(webView, position);
            return webView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            // Only the view is removed; its WyApi entry stays in apiList until the page is created
            // again.
            container.removeView((View) obj);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged recreate all pages.
            return PagerAdapter.POSITION_NONE;
        }
    }


    private MainAdapter adapter;

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // The selected page becomes the target for text, link and picture edits and for adding
            // or deleting pages.
            currentPageIndex = position;
            if (currentPageIndex == uploadImgIndex && !isUploadImg) { // upload done while on another page
                myHandler.sendEmptyMessage(17);
            }
            // Same label format as in setupJazziness: position 4 shows "05".
            show_page.setText("0" + (currentPageIndex + 1));
            setShowImageLeftAndRight();
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1: // image uploaded
                    isUploadImg = false;
                    Loading_view.setVisibility(View.GONE);
                    loading_layout.setVisibility(View.GONE);
                    String imgUrl = msg.getData().getString("imgUrl");
                    // The URL is stored on the page where the upload started, which may no longer
                    // be the current page, in slot picIndex.
                    formatList.get(uploadImgIndex).setPicsList(picIndex, imgUrl);

                    apiList.get(uploadImgIndex).callJs(previewScript(uploadImgIndex));

                    // If the user has moved to another page, uploadImgIndex is kept, so
                    // onPageSelected sends message 17 to redraw that page when they return.
                    if (uploadImgIndex == currentPageIndex) {
                        uploadImgIndex = -1;
                    }
                    picIndex = -1;
                    break;
                case 17:
                    // Redraws the page whose upload finished while another page was shown, then
                    // clears the marker.
                    apiList.get(uploadImgIndex).callJs(previewScript(uploadImgIndex));
                    uploadImgIndex = -1;
                    break;
                case 2: // picModule


                    // The temp image file is created once and reused for every pick or photo. It
                    // is marked for deletion when the VM exits.
                    picIndex = bundle.getInt("picIndex");
                    if (tempImgFile == null) {
                        tempImgFile = new File(Tools.getTempImgPath());
                        tempImgFile.deleteOnExit();
                    }

                    showDialog();
                    break;
                case 3: // textModule
                    textIndex = bundle.getInt("textIndex");
                    intent.setClass(getApplicationContext(), EditTextActivity.class);
                    intent.removeExtra("anchorIndex"); // left by an earlier link edit
                    // The editor gets the current text of that slot, the page and the slot. The
                    // result comes back under UPDATE_TEXT_CODE.
                    intent.putExtra("content", formatList.get(currentPageIndex).getTextsList().get(textIndex));
                    intent.putExtra("pageIndex", currentPageIndex);
                    intent.putExtra("textIndex", textIndex);
                    startActivityForResult(intent, UPDATE_TEXT_CODE);
                    textIndex = -1;
                    break;
                case 4: //  Anchor
                    anchorIndex = bundle.getInt("anchorIndex");
                    intent.setClass(getApplicationContext(), EditTextActivity.class);
                    // The link editor gets the page, the slot, and the current text and href from
                    // the message bundle.
                    intent.putExtra("pageIndex", currentPageIndex);
                    intent.putExtra("anchorIndex", anchorIndex);
                    intent.putExtra("text", bundle.getString("text"));
                    intent.putExtra("href", bundle.getString("href"));
                    startActivityForResult(intent, UPDATE_TEXT_CODE);
                    anchorIndex = -1;
                    break;
                case 16: // a format has been loaded
                    // The pager is refreshed only when both lists have the same length, which
                    // getFormatDetail keeps by adding to them together.
                    if (formatList.size() == formatIdList.size()) {
                        setupJazziness(currentPageIndex);
                        setShowImageLeftAndRight();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private ImageView Loading_view;


    // Runs on its own thread: every 100 ms it posts the next frame to myHandler, and it stops once
    // isUploadImg is false.
    private Runnable loadingRunnable = new Runnable() {

        @Override
        public void run() {
            while (true) {
                if (!isUploadImg) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setLoadingImg();
            }
        }
    };

    private void setLoadingImg() {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                // Wraps before use, so after frame 13 the index 14 becomes 0.
                loadingIndex = loadingIndex % loadingList.length;
                Loading_view.setImageResource(loadingList[loadingIndex]);
                loadingIndex++;
            }
        });


    }

    // Schedules itself again before playing addAnim, so the pulse repeats every 5 s until
    // onDestroy removes the callback.
    private Runnable addRun = new Runnable() {

        @Override
        public void run() {
            handler.postDelayed(addRun, 5000);
            if (addRun != null && addAnim != null) {
                add.startAnimation(addAnim);
            }
        }
    };


}
