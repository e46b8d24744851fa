/*
 * Shows a swipeable full-screen gallery of images whose URLs arrive in the launching intent as one
 * '|'-separated string, along with flags for a header and a save button. onCreate builds one page
 * per non-blank URL through loadView, which picks a GIF ImageView or a zooming
 * SubsamplingScaleImageView and starts an asynchronous Glide download for it. onPageSelected keeps
 * current and the "n/total" counters in step with the pager. The save button hands
 * imagesArr[current] to download, which queues a file task whose result comes back through
 * onResultCallBack. Tapping a page or the back button closes the screen.
 */
package com.pelvarel.basic.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dalrolix.libbasic.activity.BasicActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.FileData;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libutils.file.UtilsPath;
import cn.dalrolix.libutils.image.UtilsImage;
import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.pelvarel.basic.R;
import com.pelvarel.basic.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;

public class ImageDetailsActivity extends BasicActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final long serialVersionUID = 1L;
    String TAG = "ImageDetailsActivity";
    public ViewPager mViewPager;
    ArrayList<View> viewList = new ArrayList<View>();
    BannerAdapter mAdapter;
    boolean showHeader;
    boolean showSave;
    TextView number;
    TextView save;
    View mHeader;
    View mSave;
    String[] imagesArr;
    /**
     * Position of the page on screen, updated by onPageSelected; the save button reads it to pick
     * the URL to download.
     */
    int current = 0;
    int index;
    /**
     * Number of non-blank URLs, which is the number of pages built; it is the total shown in the
     * counters.
     */
    int mCount;
    TextView mCountView;
    private Bitmap bitmap;
    /**
     * Request code that ties a download task to its branch in onResultCallBack.
     */
    static final int TASK_DOWNLOAD = 11;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.image_detail_activity);
        super.onCreate(savedInstanceState);
        UtilsActivityBar.setImmersionBar(this, false, true, R.color.comm_white);
        mHeader =  findViewById(R.id.header);
        number = (TextView) findViewById(R.id.number);
        save = (TextView) findViewById(R.id.save);
        mCountView = (TextView) findViewById(R.id.count);
        mSave = findViewById(R.id.save);
        findViewById(R.id.back).setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.images);
        mViewPager.setOnPageChangeListener(this);
        mAdapter = new BannerAdapter();

        // When the extras are absent, the header defaults to hidden and the save button to shown.
        showHeader = getIntent().getBooleanExtra("showHeader",false);

        showSave = getIntent().getBooleanExtra("showSave",true);
        if(showSave) {
            mSave.setVisibility(View.VISIBLE);
        } else {
            mSave.setVisibility(View.GONE);
        }
        if(showHeader) {
            mHeader.setVisibility(View.VISIBLE);
        } else {
            mHeader.setVisibility(View.GONE);
        }
        String images = getIntent().getStringExtra("images");
        index = getIntent().getIntExtra("index",0);
        if(UtilsString.isNotBlank(images)) {
            // Splits on a literal '|', so "a.jpg|b.gif" gives two entries; a blank extra leaves
            // imagesArr null and no pages are built.
            imagesArr = images.split("\\|");
        }
        if(imagesArr != null && imagesArr.length > 0) {
            for(int i = 0; i < imagesArr.length;i++) {
                // Blank entries get no page and are not counted, so mCount counts pages only.
                if(UtilsString.isNotBlank(imagesArr[i])) {
                    loadView(imagesArr[i],i);
                    mCount++;
                }
            }
        }
        mAdapter.mViews = viewList;
        mViewPager.setAdapter(mAdapter);
        // The starting page comes from the "index" extra, which defaults to 0.
        mViewPager.setCurrentItem(index);
        if(showHeader) {
            // For index 1 with two pages this reads "2/2".
            mCountView.setText(String.valueOf((index + 1) + "/" + mCount));
        }
        number.setText(String.valueOf((index + 1) + "/" + mCount));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check covers a null array and a position past the end of the array.
                if(imagesArr != null && current < imagesArr.length) {
                    download(imagesArr[current]);
                }
            }
        });
    }

    /**
     * Queues a file download of url into the app's file directory, naming the file after the MD5
     * of the URL, so saving the same URL again maps to the same path; the task shows a loading
     * dialog and reports back under TASK_DOWNLOAD.
     */
    public void download(String url) {
        FileData fileData = new FileData();
        fileData.url = url;
        fileData.taskType = TaskStatus.TaskType.FileDown;
        String extension = "";
        // getLastPathSegment leaves out any query, so a path ending in /photo.JPG?w=1 yields
        // photo.JPG, the extension JPG and a file named md5(url).JPG.
        String lastSegment = Uri.parse(url).getLastPathSegment();
        if(lastSegment != null && lastSegment.contains(".")) {
            // The extension is everything after the last '.' in the last path segment.
            extension = lastSegment.substring(lastSegment.lastIndexOf(".") + 1);
        }
        if(UtilsString.isBlank(extension)) {
            // A last path segment that ends in '.' or has no '.' gets the extension "tmp".
            extension = "tmp";
        }
        fileData.filePath = UtilsPath.getFilePath(ImageDetailsActivity.this) + UtilsString.getStringMD5(url) + "." + extension;
        UtilsLog.d(TAG, "url=" + fileData.url);
        UtilsLog.d(TAG, "filePath=" + fileData.filePath);
        fileData.prio = TaskStatus.TaskPrio.PRIO_FILE;
        fileData.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
        fileData.requestCode = TASK_DOWNLOAD;
        addTask(fileData);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if(showHeader) {
            mCountView.setText(String.valueOf((position + 1) + "/" + mCount));
        }
        current = position;
        number.setText(String.valueOf((position + 1) + "/" + mCount));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Builds one page from the load_image layout and appends it to viewList, so the page order
     * follows the order of the non-blank URLs.
     */
    public void loadView(String imagePath,int i) {
        View image = View.inflate(this, R.layout.load_image,null);
        SubsamplingScaleImageView zoomImage = (SubsamplingScaleImageView)image.findViewById(R.id.zoomImage);
        ImageView imageView = image.findViewById(R.id.image);
        View loading = image.findViewById(R.id.loading);
        // GIFs go to a plain ImageView so they can animate; all other images get the zoomable
        // subsampling view.
        if(ImageUtils.isGif(imagePath)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(this);
            zoomImage.setVisibility(View.GONE);
            loadImage(imageView,loading,imagePath);
        } else {
            imageView.setVisibility(View.GONE);
            zoomImage.setVisibility(View.VISIBLE);
            zoomImage.setOnClickListener(this);
            zoomImage.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
            loadImage(zoomImage,loading,imagePath);
        }
        viewList.add(image);
    }

    /**
     * Downloads the file through Glide, then hands its local path to the zoom view; the loading
     * indicator is hidden only when the download succeeds.
     */
    void loadImage(final SubsamplingScaleImageView imageView,  final View loading , String imagePath) {
        Glide.with(this).download(imagePath).into(new SimpleTarget<File>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                loading.setVisibility(View.GONE);
                // Opens at scale 1 with centre (0,0) and orientation 0, and allows zooming up to
                // 6x.
                imageView.setImage(ImageSource.uri(resource.getAbsolutePath()), new ImageViewState(1, new PointF(0, 0), 0));
                imageView.setMaxScale(6F);
            }
        });
    }
    void loadImage( final ImageView imageView,  final View loading , String imagePath) {
        // A URL such as pic-GifFrame.gif first gets a still preview from pic.jpeg, drawn
        // centre-cropped at original size over a background-colour placeholder; once the GIF
        // itself has downloaded, it replaces the preview in the same ImageView.
        if(imagePath.contains(".gif") && imagePath.contains("-GifFrame")) {
            Glide.with(this).load(imagePath.replace("-GifFrame","").replace(".gif",".jpeg")).apply(new RequestOptions().placeholder(R.color.comm_image_bg_color)
                    .dontAnimate().override(Target.SIZE_ORIGINAL).centerCrop()).into(imageView);
            Glide.with(this).download(imagePath).into(new SimpleTarget<File>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                }

                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    loading.setVisibility(View.GONE);
                    Glide.with(ImageDetailsActivity.this).asGif().load(resource).into(imageView);
                }
            });
        } else {
            // Any other URL routed here is also decoded as a GIF once it has downloaded.
            Glide.with(this).download(imagePath).into(new SimpleTarget<File>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                }
                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    loading.setVisibility(View.GONE);
                    Glide.with(ImageDetailsActivity.this).asGif().load(resource).into(imageView);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
    @Override
    public void onResultCallBack(BaseData data) {
        // Only TASK_DOWNLOAD results are handled, and a failed task shows nothing.
        switch (data.requestCode) {
            case TASK_DOWNLOAD:
                if(data.isOk()) {
                    FileData fileData = (FileData) data;
                    UtilsLog.d(TAG, " onResultCallBack filePath=" + fileData.filePath);
                    // The check runs on the lowercased path, so photo.JPG counts as an image.
                    if(UtilsImage.isImage(fileData.filePath.toLowerCase())) {
                        // The media scanner broadcast makes the saved image show up in the gallery
                        // before the toast announces it.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileData.filePath))));
                        showToast("下载完成，已保存到相册");
                    } else {
                        showToast("下载完成");
                    }
                }
                break;
        }
    }
    @Override
    public void onClick(View view) {
        // Every click routed here closes the screen: the back button and either kind of image
        // view.
        super.onClick(view);
        finish();
    }
}
