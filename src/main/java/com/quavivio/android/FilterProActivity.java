/*
 * Shows a chosen gallery photo in a GPU-rendered view and lets the user apply one of fifteen art
 * filters picked from a horizontal list. The photo bean arrives in the launching intent, the
 * bitmap is decoded on a background task, and the view is resized to the bitmap's aspect ratio
 * before filter 0 is applied. Tapping a list item builds a new IndexedArtFilter for that position,
 * shows only the saturation and contrast bars it supports, and sets it on the view; holding the
 * compare view swaps in a plain GlFilter until release. Saving rebuilds the selected filter with
 * the stored slider values, renders the full source bitmap through it off the main thread, and
 * writes the result with ImageSaver. The fields selectedFilterIndex, currentFilter,
 * saturationValue, contrastValue and sourceBitmap carry state between the list, sliders, compare
 * touch and save.
 */
package com.quavivio.android;

import static com.quavivio.android.utils.StateFlags.stateCode;
import static com.quavivio.android.utils.StateFlags.stateFlag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.base.BaseAll.MyBaseActivity;
import com.quavivio.android.base.BaseAll.SurfaceController;
import com.quavivio.android.bean.AllBean;
import com.quavivio.android.event.RefreshEvent;
import com.quavivio.android.filter.filters.artfilter.common.ArtFilterGroup;
import com.quavivio.android.filter.filters.artfilter.common.IndexedArtFilter;
import com.quavivio.android.filter.filters.artfilter.common.MultiPassArtFilter;
import com.quavivio.android.filter.filters.artfilter.common.MultiPassFilter;
import com.quavivio.android.filter.filters.cartoon.CartoonFilter;
import com.quavivio.android.filter.filters.coal.CoalFilter;
import com.quavivio.android.filter.filters.comics.ComicsFilter;
import com.quavivio.android.filter.filters.grain.GrainFilter;
import com.quavivio.android.filter.filters.oil.OilFilter;
import com.quavivio.android.filter.filters.paint.PaintFilter;
import com.quavivio.android.filter.filters.paintalt.AltPaintFilter;
import com.quavivio.android.filter.filters.pop.PopFilter;
import com.quavivio.android.filter.filters.retro.RetroFilter;
import com.quavivio.android.filter.filters.scribble.ScribbleFilter;
import com.quavivio.android.filter.filters.sketch.SketchFilter;
import com.quavivio.android.filter.filters.watercolor.WatercolorFilter;
import com.quavivio.android.filter.filters.wave.WaveFilter;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.filter.image.GPUImageView;
import com.quavivio.android.utils.AllUtils.AsyncTask;
import com.quavivio.android.utils.AllUtils.DisplayUtils;
import com.quavivio.android.utils.AllUtils.FilterBase.FilterChain.FilterGroup;
import com.quavivio.android.utils.AllUtils.ImageLoader;
import com.quavivio.android.utils.AllUtils.ImageSaver;
import com.quavivio.android.utils.AllUtils.SaveCallback;
import seldabex.AdUtils;
import seldabex.AppKeys;

import org.greenrobot.eventbus.EventBus;

public class FilterProActivity extends MyBaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Intent extra key: startArtFilterActivity writes the bean under it and onCreate reads it back
     * with getParcelableExtra, so the bean must travel as a Parcelable.
     */
    public static final String EXTRA_PHOTO_BEAN = "res_bean";
    /**
     * Set once in onCreate; the activity finishes at once if it is absent, so loadSourceBitmap can
     * pass it to ImageLoader without a null check.
     */
    private AllBean.GalleryPhotoBean photoBean;

    private RecyclerView filterRecyclerView;
    private FilterListAdapter filterAdapter;
    private GPUImageView imageView;
    private LinearLayout loadingLayout;
    /**
     * Position last tapped in the list, starting at 0 to match the adapter's initial selection;
     * createCurrentFilter rebuilds the filter from it on compare release and on save.
     */
    private int selectedFilterIndex = 0;
    /**
     * Filter currently drawn by imageView. It stays null until the deferred step in showBitmap or
     * the first list tap, and onTouch and onProgressChanged do nothing while it is null.
     */
    private FilterGroup currentFilter;
    /**
     * Full decoded photo, assigned in onPostExecute of loadSourceBitmap; saveImage renders this
     * bitmap, not the on-screen preview.
     */
    private Bitmap sourceBitmap;

    /**
     * Plain GlFilter set on the view while the compare view is pressed, so the user sees the photo
     * without the art filter.
     */
    private GlFilter passThroughFilter;
    private View saturationLayout;
    private View contrastLayout;
    private AppCompatSeekBar saturationSeekBar;
    private AppCompatSeekBar contrastSeekBar;
    /**
     * Last raw progress values from the two bars. They are not reset when another filter is
     * chosen, and createCurrentFilter reapplies them only to filters that report support.
     */
    private int saturationValue;
    private int contrastValue;

    private ImageView saveButton;

    // The stateCode writes throughout this class update a shared state byte.
    static {
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The steps below run in a fixed order: the intent and the bean are checked before any
        // view is inflated, and initViews must run before loadSourceBitmap because the decode
        // callback uses loadingLayout, imageView and filterRecyclerView.
        super.onCreate(savedInstanceState);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        Intent intent = getIntent();
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        // A missing intent or bean ends the activity before setContentView, so no field below is
        // ever touched in that case.
        if (intent == null) {
            stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            finish();
            stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            return;
        }
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        // Preloads an interstitial ad for this screen; it is loaded again after back and after
        // save.
        AdUtils.loadInterstitialAd(this, AppKeys.firstId);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        photoBean = intent.getParcelableExtra(EXTRA_PHOTO_BEAN);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        if (photoBean == null) {
            stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            finish();
            stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            return;
        }
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        // Created before the views are wired, so it already exists when the first compare press
        // arrives.
        passThroughFilter = new GlFilter();
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        setContentView(R.layout.activity_art_filter);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        initViews();
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        setupFilterList();
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        // Starts the asynchronous decode; the loading overlay from the layout stays visible, and
        // keeps swallowing touches, until the decode callback hides it.
        loadSourceBitmap();
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        AdUtils.showBannerAd(this, (ViewGroup) findViewById(R.id.ad_layout), AppKeys.appId);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        filterRecyclerView = (RecyclerView) findViewById(R.id.artfilter_recyclerview);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        imageView = (GPUImageView) findViewById(R.id.imageView);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        saturationLayout = findViewById(R.id.saturation_layout);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        saturationSeekBar = (AppCompatSeekBar) findViewById(R.id.saturation_seekbar);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        contrastLayout = findViewById(R.id.contrast_layout);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        contrastSeekBar = (AppCompatSeekBar) findViewById(R.id.contrast_seekbar);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        saturationSeekBar.setOnSeekBarChangeListener(this);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        contrastSeekBar.setOnSeekBarChangeListener(this);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        findViewById(R.id.back).setOnClickListener(this);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        saveButton = (ImageView) findViewById(R.id.save);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        saveButton.setOnClickListener(this);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        // swallow touches while the loading overlay is shown
        loadingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                // Returning true consumes each event, so no view beneath the overlay gets a touch
                // while it is visible.
                return true;
            }
        });
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        // The compare view routes every touch to onTouch, which swaps between the pass-through
        // filter and a rebuilt art filter.
        findViewById(R.id.compare).setOnTouchListener(this);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
    }

    private void setupFilterList() {
        // Lays the filter thumbnails out horizontally and connects list taps to the preview.
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        filterRecyclerView.setLayoutManager(layoutManager);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        filterAdapter = new FilterListAdapter(this, new FilterListAdapter.OnFilterSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                selectedFilterIndex = position;
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                // A fresh filter object is made on each tap, so slider changes made on the
                // previous filter instance are not carried onto this one here.
                currentFilter = new IndexedArtFilter(FilterProActivity.this, position);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                // Bars are synced before the filter is set, so their visibility and progress match
                // the filter that is about to be drawn.
                syncSeekBars(currentFilter);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                imageView.setFilter(currentFilter);
            }
        });
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        filterRecyclerView.setAdapter(filterAdapter);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        // With no item animator, notifyItemChanged from the adapter rebinds without the default
        // change animation, leaving only the adapter's own translation animation visible.
        filterRecyclerView.setItemAnimator(null);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity as usual; showExitAd then only starts another interstitial
        // load.
        super.onBackPressed();
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        showExitAd();
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
    }

    @Override
    public void onClick(View v) {
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        int id = v.getId();
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        if (id == R.id.back) {
            stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            finish();
            stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            showExitAd();
        } else if (id == R.id.save) {
            stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            saveImage();
            stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            AdUtils.loadInterstitialAd(this, AppKeys.firstId);
        }
    }

    /**
     * Starts loading an interstitial ad with the same key onCreate uses; it is called after the
     * activity has begun finishing.
     */
    private void showExitAd() {
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        AdUtils.loadInterstitialAd(this, AppKeys.firstId);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
    }

    private void loadSourceBitmap() {
        // Decodes the photo on a worker thread and handles the result on the main thread in
        // onPostExecute.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                Bitmap bitmap = ImageLoader.loadBitmap(photoBean);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                sourceBitmap = bitmap;
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                // A null or recycled bitmap shows an error and finishes the activity. If the
                // activity is already finishing, control falls through, and showBitmap returns
                // early when the bitmap is null.
                if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                    stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                    if (!FilterProActivity.this.isFinishing()) {
                        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                        Toast.makeText(FilterProActivity.this, R.string.load_image_failed, Toast.LENGTH_SHORT).show();
                        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                        FilterProActivity.this.finish();
                        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                        return;
                    }
                }
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                // Hiding the overlay also removes its touch-swallowing listener from the screen,
                // so the list and buttons respond again.
                loadingLayout.setVisibility(View.GONE);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                showBitmap(bitmap);
            }
        }.execute(new Void[0]);
    }

    /**
     * Sizes imageView to the bitmap's aspect ratio inside its container, hands it the bitmap, then
     * applies filter 0 in a second posted step.
     */
    private void showBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Posting defers the work to a later main-thread message, so the width and height are read
        // after the pending layout pass has measured imageView.
        filterRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                int containerWidth = imageView.getWidth();
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                int containerHeight = imageView.getHeight();
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                int bmpWidth = bitmap.getWidth();
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                int bmpHeight = bitmap.getHeight();
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                int calcWidth, calcHeight;
                // Compares aspect ratios in float. For example, a 4000x3000 bitmap (1.33) in a
                // 1080x1200 view (0.9) takes the width branch, giving 1080x810. A 1000x2000 bitmap
                // (0.5) takes the height branch, giving 600x1200.
                if (bmpWidth * 1.0f / bmpHeight >= containerWidth * 1.0f / containerHeight) {
                    // if the bitmap's width/height is large, then should fill the image in width.
                    stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                    stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                    calcWidth = containerWidth;
                    // Adding 0.5 before the int cast rounds to nearest. Worked: 3000 * (1080 /
                    // 4000) = 810.0, and 810.5 truncates to 810.
                    calcHeight = (int) (bmpHeight * (containerWidth * 1.0f / bmpWidth) + 0.5f);
                    stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                } else {
                    // else the bitmap's width/height is smaller, then should fill the image in height.
                    stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                    stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                    calcHeight = containerHeight;
                    calcWidth = (int) (bmpWidth * (containerHeight * 1.0f / bmpHeight) + 0.5f);
                }
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                // reset the image view's layout params
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                params.width = calcWidth;
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                params.height = calcHeight;
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                imageView.setLayoutParams(params);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                imageView.setScaleType(SurfaceController.ScaleType.FIT_CENTER);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                imageView.setImage(bitmap);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                // Posted again so the first filter is set after the new size and image have been
                // applied; position 0 matches the adapter's initial selection and the default
                // selectedFilterIndex.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                        currentFilter = new IndexedArtFilter(FilterProActivity.this, 0);
                        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                        syncSeekBars(currentFilter);
                        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                        imageView.setFilter(currentFilter);
                    }
                });
            }
        });
    }

    /**
     * Returns a new filter for selectedFilterIndex with the stored slider values applied where
     * supported. It runs on the main thread from onTouch and on a worker thread from saveImage, so
     * each caller gets its own instance rather than sharing currentFilter.
     */
    private FilterGroup createCurrentFilter() {
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        FilterGroup filter = new IndexedArtFilter(this, selectedFilterIndex);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        if (filter != null) {
            stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            boolean supportsSaturation = filter.supportsSaturation();
            stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            boolean supportsContrast = filter.supportsContrast();
            stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            if (supportsSaturation) {
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                filter.setSaturation(saturationValue);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            }
            stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            if (supportsContrast) {
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                filter.setContrast(contrastValue);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            }
        }
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        return filter;
    }

    /**
     * The parameter shadows the field of the same name. Unsupported controls are hidden with GONE,
     * and supported bars are set from the filter's current values converted by progressFromValue.
     */
    private void syncSeekBars(FilterGroup currentFilter) {
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        if (currentFilter != null) {
            stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            boolean supportsSaturation = currentFilter.supportsSaturation();
            stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            boolean supportsContrast = currentFilter.supportsContrast();
            stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            saturationLayout.setVisibility(supportsSaturation ? View.VISIBLE : View.GONE);
            stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            contrastLayout.setVisibility(supportsContrast ? View.VISIBLE : View.GONE);
            stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            if (supportsSaturation) {
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                float saturation = currentFilter.getSaturation();
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                int progress = progressFromValue(saturation, true);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                saturationSeekBar.setProgress(progress);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            }
            stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            if (supportsContrast) {
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                float contrast = currentFilter.getContrast();
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                int progress = progressFromValue(contrast, false);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                contrastSeekBar.setProgress(progress);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            }
        }
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
    }

    /**
     * Entry point for other screens: packs the bean under EXTRA_PHOTO_BEAN and starts this
     * activity with the given context.
     */
    public static void startArtFilterActivity(Context context, AllBean.GalleryPhotoBean bean) {
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        Intent intent = new Intent(context, FilterProActivity.class);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        intent.putExtra(EXTRA_PHOTO_BEAN, bean);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        context.startActivity(intent);
    }

    /**
     * Converts a filter value to bar progress, truncating toward zero. Saturation scales by 50:
     * 1.0 gives 50, 2.0 gives 100, and 0.99 gives 49.5, cast to 49. Contrast maps 0.4 to 0 and 1.6
     * to 100: 1.0 gives 0.6 * 100 / 1.2 = 50.
     */
    private int progressFromValue(float value, boolean isSaturationFilter) {
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        double v;
        if (isSaturationFilter) {
            v = value * 100.0F * 1.0F / 2.0F;
        } else {
            v = (value - 0.4) * 100.0 / 1.2000000000000002;
        }
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        return (int) v;
    }

    /**
     * Runs the save on a background task. onPreExecute shows the overlay, doInBackground renders
     * and writes the image, and onPostExecute handles only failure. On success, the save callback
     * closes the screen.
     */
    private void saveImage() {
        new AsyncTask<String, Integer, Boolean>() {

            @Override
            protected void onPreExecute() {
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                // The overlay blocks touches, so no new filter choice or slider change can happen
                // during the render.
                loadingLayout.setVisibility(View.VISIBLE);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
            }

            @Override
            protected Boolean doInBackground(String... params) {
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                // A separately built filter is used so the worker-thread render does not share the
                // filter instance the preview is drawing with.
                FilterGroup filter = createCurrentFilter();
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                // Renders the full-size sourceBitmap, not the on-screen preview, through the
                // rebuilt filter.
                Bitmap bitmap = imageView.getGPUImage().processBitmap(sourceBitmap, filter);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                // The boolean returned here becomes the onPostExecute argument; success is handled
                // separately in the callback.
                return ImageSaver.saveImage(FilterProActivity.this, bitmap, new SaveCallback() {
                    @Override
                    public void onSaved(boolean success, final Uri imageUri) {
                        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                        // A failed save is reported by onPostExecute.
                        if (!success || FilterProActivity.this.isFinishing()) {
                            return;
                        }
                        // The callback's thread is not guaranteed to be the main thread, so the UI
                        // work is posted to it, and isFinishing is checked again there because it
                        // may have changed in between.
                        FilterProActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                                if (FilterProActivity.this.isFinishing()) {
                                    return;
                                }
                                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                                // The application context is used so the toast does not depend on
                                // this activity, which finishes a few lines later.
                                Toast.makeText(GalleryApplication.getApplication(), R.string.success, Toast.LENGTH_SHORT).show();
                                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                                // Posted as sticky events so subscribers that register later, such
                                // as screens resumed after this one, still receive the refresh.
                                EventBus.getDefault().postSticky(new RefreshEvent());
                                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                                EventBus.getDefault().postSticky(new RefreshEvent.Marker());
                                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                                // The activity finishes before launching the completion screen; it
                                // remains usable as the context for that start call.
                                FilterProActivity.this.finish();
                                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                                PhotoSaveCompleteActivity.startPhotoCompleteActivity(FilterProActivity.this, imageUri);
                                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                            }
                        });
                    }
                });
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                stateCode = (byte) (stateFlag ? 0x10 : 0x13);
                // The editor stays open with its controls free again, and says the save failed.
                if (!aBoolean) {
                    loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(FilterProActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                }
            }

        }.execute(new String[0]);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
        stateCode = (byte) (stateFlag ? 0x10 : 0x13);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy(); }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (currentFilter != null) {
            if (seekBar == saturationSeekBar) {
                saturationValue = progress; currentFilter.setSaturation(progress);
            } else if (seekBar == contrastSeekBar) {
                contrastValue = progress;
                currentFilter.setContrast(progress);
            }
            imageView.requestRender();
        }
    }

    public static class ProFilterFactory {
        /**
         * Both branches set the same GalleryApplication pool size and retry count. The returned
         * filter depends on GlFilter.glExtensionsSupported.
         */
        public static MultiPassFilter createFilter(Context context, float scale) {
            if (GlFilter.glExtensionsSupported) {
                GalleryApplication.threadPoolSize = 1;
                GalleryApplication.retryCount = 2;
                return new ArtFilterGroup(context, scale);
            } else {
                GalleryApplication.threadPoolSize = 1;
                GalleryApplication.retryCount = 2;
                return new MultiPassArtFilter(context); }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (currentFilter != null) {
            final int action = event.getAction();
            // Masking strips the pointer-index bits, so action codes from multi-touch events
            // compare correctly; pointer-down and move codes are ignored.
            final int code = action & MotionEvent.ACTION_MASK;
            if (code == MotionEvent.ACTION_DOWN) {
                imageView.setFilter(passThroughFilter);
            } else if (code == MotionEvent.ACTION_UP || code == MotionEvent.ACTION_CANCEL) {
                currentFilter = createCurrentFilter();
                imageView.setFilter(currentFilter);
            }
        }
        // Returning true on ACTION_DOWN keeps the rest of the gesture, including the release,
        // coming to this listener.
        return true;
    }

    public static class ArtFilterFactory {
        /**
         * Maps type 0 to 14 to a filter class, listed in the same order as the adapter's icon
         * resources; any other type returns null. Types 7, 8 and 11 all build PopFilter and pass
         * the type through so it can differ by variant.
         */
        public static FilterGroup createArtFilter(Context context, int type) {
            FilterGroup filter = null; switch (type) {
                case 0: filter = new OilFilter(context);
                    break;case 1: filter = new CartoonFilter(context);
                    break;case 2: filter = new WaveFilter(context);
                    break;case 3: filter = new WatercolorFilter(context);
                    break;case 4: filter = new PaintFilter(context);
                    break;case 5: filter = new AltPaintFilter(context);
                    break;case 6: filter = new ComicsFilter(context);
                    break;case 7: filter = new PopFilter(context, type);
                    break;case 8: filter = new PopFilter(context, type);
                    break;case 9: filter = new RetroFilter(context);
                    break;case 10: filter = new GrainFilter(context);
                    break;case 11: filter = new PopFilter(context, type);
                    break;case 12: filter = new CoalFilter(context);
                    break;case 13: filter = new ScribbleFilter(context);
                    break;case 14: filter = new SketchFilter(context);
                    break; } return filter;
        }
    }

    /**
     * Shows one thumbnail per entry in iconResIds and tracks a single selected position. The
     * selected item shows its select icon, hides its label, and is raised by translationOffset.
     */
    public static class FilterListAdapter extends RecyclerView.Adapter {

        /**
         * previousPosition remembers the item to rebind after a new tap, so the old selection
         * drops back down.
         */
        private int selectedPosition = 0;
        private int previousPosition = 0;
        private Context context;
        private OnFilterSelectedListener listener;
        private String labelPrefix;
        private String[] labels;
        /**
         * 17dp converted to pixels once per adapter; the selected item's content is moved up by
         * this amount.
         */
        private final int translationOffset = DisplayUtils.dpToPx(
                GalleryApplication.getApplication(), 17.0F);
        /**
         * Array order defines each item's position, which is what the listener receives and what
         * the item count is based on.
         */
        private int[] iconResIds = {
                R.drawable.artfilter_oil,
                R.drawable.artfilter_cartoon,
                R.drawable.artfilter_wave,
                R.drawable.artfilter_watercolor,
                R.drawable.artfilter_paint1,
                R.drawable.artfilter_paint2,
                R.drawable.artfilter_comics,
                R.drawable.artfilter_pop1,
                R.drawable.artfilter_pop2,
                R.drawable.artfilter_retro,
                R.drawable.artfilter_grain,
                R.drawable.artfilter_gold,
                R.drawable.artfilter_coal,
                R.drawable.artfilter_scribble,
                R.drawable.artfilter_sketch
        };

        public FilterListAdapter(Context context, OnFilterSelectedListener listener) {
            this.context = context;
            this.listener = listener;
            // Labels are the prefix string plus a 1-based index, so with fifteen icons they run
            // from prefix1 to prefix15.
            labels = new String[iconResIds.length];
            labelPrefix = this.context.getString(R.string.txt_cartoon);
            for(int i = 0; i < labels.length; i++) {
                labels[i] = labelPrefix + (i + 1);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_artfilter_list, parent, false);
            return new FilterItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final FilterItemViewHolder itemHolder = (FilterItemViewHolder) holder;

            // Position indexes both arrays directly; they have equal lengths because labels is
            // sized from iconResIds.
            int iconResId = iconResIds[position];
            String label = labels[position];

            itemHolder.nameView.setText(label);
            itemHolder.iconView.setImageResource(iconResId);
            // Glide loads the same drawable with 5dp rounded corners and a placeholder, replacing
            // the plain image set just above.
            RequestOptions requestOptions =
                    RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dpToPx(GalleryApplication.getApplication(), 5.0F))).placeholder(R.drawable.cornor_5dp_bg);
            Glide.with(context)
                    .load(Integer.valueOf(iconResId))
                    .apply(requestOptions)
                    .into(itemHolder.iconView);
            // The listener captures the position from this bind. Tapping the selected item does
            // nothing. Otherwise the old item is rebound so it animates back down, and this item
            // is raised with an animation directly rather than through a rebind.
            itemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(position == selectedPosition) {
                        return;
                    }
                    previousPosition = selectedPosition;  selectedPosition = position;
                    notifyItemChanged(previousPosition);
                    itemHolder.selectIconView.setVisibility(View.VISIBLE);
                    itemHolder.nameView.setVisibility(View.GONE);
                    itemHolder.contentLayout.animate().translationY(-translationOffset).setDuration(300).start();

                    if(listener != null) {
                        listener.onItemSelected(position);
                    }
                }
            });

            // Selection state is reapplied on every bind because recycled holders keep the
            // visibility and translation left by a previous item.
            itemHolder.selectIconView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
            itemHolder.nameView.setVisibility(position == selectedPosition ? View.GONE : View.VISIBLE);

            // The selected item snaps up without animation; every other item animates to 0, which
            // does nothing visible when it is already there.
            if(selectedPosition == position) {
                itemHolder.contentLayout.setTranslationY(-translationOffset);
            } else {
                itemHolder.contentLayout.animate().translationY(0).setDuration(300).start();
            }
        }

        @Override
        public int getItemCount() {
            return iconResIds != null ? iconResIds.length : 0;
        }

        public interface OnFilterSelectedListener {
            void onItemSelected(int position);
        }

        /**
         * Holds the views of one adapter_artfilter_list row, looked up once per created holder.
         */
        private class FilterItemViewHolder extends RecyclerView.ViewHolder {

            private ImageView iconView;
            private TextView nameView;
            private ImageView selectIconView;
            private RelativeLayout rootLayout;
            private LinearLayout contentLayout;

            public FilterItemViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.artfilter_icon);
                nameView = (TextView) itemView.findViewById(R.id.artfilter_name);
                selectIconView = (ImageView) itemView.findViewById(R.id.artfilter_select_icon);
                rootLayout = (RelativeLayout) itemView.findViewById(R.id.artfilter_item_root_layout);
                contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
            }
        }
    }
}
