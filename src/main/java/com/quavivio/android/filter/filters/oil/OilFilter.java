/*
 * Builds a two-stage filter group. The first stage is an ArtFilterGroup that also acts as the
 * group's value listener. The second is a renderer that runs four sub-filters through three
 * intermediate framebuffers and then draws into the output target. The renderer expects its hooks
 * in this order: initProgram, onInitialized, setFrameSize, then any number of draw calls. draw
 * binds framebuffer and texture names that only setFrameSize allocates. In draw, the input texture
 * is read by two separate passes, a third pass combines their results, and a final pass writes to
 * the bound output framebuffer or to the default framebuffer. onDestroy releases the sub-filters
 * first and then deletes the renderer's own GL names, clearing each array so a second call does
 * nothing to GL.
 */
package com.quavivio.android.filter.filters.oil;

import android.content.Context;
import android.opengl.GLES20;

import com.quavivio.android.FilterProActivity;
import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.filters.artfilter.common.GaussianBlurFilter2;
import com.quavivio.android.filter.filters.artfilter.common.VignetteFilter;
import com.quavivio.android.filter.filters.multipass.ArtFilter10;
import com.quavivio.android.filter.filters.multipass.ArtFilterGroup;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

/**
 * Group of two filters: baseFilter is added first and renderer second, and baseFilter is also the
 * value listener.
 */
public class OilFilter extends AllUtils.FilterBase.FilterChain.FilterGroup{

  /**
   * The first filter in the group and the target of value changes. It is final and set once in the
   * constructor, so the listener never changes for the life of this object.
   */
  private final ArtFilterGroup baseFilter;

  /**
   * The second and last filter in the group. It holds all the intermediate GL framebuffers and
   * textures, so its onDestroy is where they are released.
   */
  private final MultiPassRenderer renderer;

  /**
   * The starting values are applied while baseFilter is the only filter in the group, because
   * renderer is created and added only after the onValueChanged and onValueEnded calls.
   */
  public OilFilter(Context context) {
    // This assignment repeats between steps and always writes 16 when FilterConfig.flag is true
    // and 19 otherwise, so the value left behind depends only on the flag at the last write.
    FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
    baseFilter = new ArtFilterGroup(context);
    FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
    addFilter(baseFilter);
    FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
    // baseFilter is both a member of the group and its value listener, so it must be built before
    // this call.
    setListener(baseFilter);
    FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
    // Applies the starting value 50 and then ends the change at 49. Both calls run after
    // setListener, so baseFilter is already registered when they happen. Moving them below
    // addFilter(renderer) would change which filters are in the group at that moment.
    onValueChanged(50);
    FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
    onValueEnded(49);
    FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
    // renderer is built after baseFilter is registered and added, and it is the last filter added
    // to the group.
    renderer = new MultiPassRenderer(context);
    FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
    addFilter(renderer);
  }

  /**
   * Always true, whatever the sub-filters do, so callers will offer saturation for this group
   * unconditionally.
   */
  @Override
  public boolean supportsSaturation() {
    return true;
  }

  /**
   * Always true, like supportsSaturation, so contrast control is offered for this group
   * unconditionally.
   */
  @Override
  public boolean supportsContrast() {
    return true;
  }

  // Three offscreen passes followed by a final pass into the output framebuffer.
  public static class MultiPassRenderer extends GlFilter {
    /**
     * First pass: draws the raw input into framebufferIds[0]. Its result is later read back
     * through firstTextureIds[0] as the second texture of gaussianBlurFilter.
     */
    private com.quavivio.android.filter.filters.artfilter.common.MultiPassFilter blurFilter;
    /**
     * Second pass: also draws the raw input, but into the framebuffer held in secondTextureIds[0].
     * Its result is then read through thirdTextureIds[0].
     */
    private VignetteFilter vignetteFilter;
    /**
     * Final pass: draws the third pass's result, thirdFramebufferIds[0], into the output
     * framebuffer when one is set, otherwise into the default framebuffer.
     */
    private ArtFilter10 texelSizeFilter;
    /**
     * Third pass: combines the second pass's output, drawn as the main texture, with the first
     * pass's output, set as its second texture, into secondFramebufferIds[0].
     */
    private GaussianBlurFilter2 gaussianBlurFilter;

    // framebuffers and textures for the intermediate passes
    private int[] framebufferIds = new int[] {-1};
    /**
     * Each array holds one GL name; -1 marks "not yet allocated" until setFrameSize fills it, and
     * destroy sets the array to null afterwards.
     */
    private int[] firstTextureIds = new int[] {-1};

    /**
     * A framebuffer name: draw binds it with glBindFramebuffer for the third pass, and onDestroy
     * deletes it with glDeleteFramebuffers. Its color texture is stored in thirdFramebufferIds.
     */
    private int[] secondFramebufferIds = new int[] {-1};
    /**
     * Despite the name, this holds a framebuffer name. draw binds it for the vignette pass and
     * onDestroy deletes it with glDeleteFramebuffers. The matching texture goes into
     * thirdTextureIds.
     */
    private int[] secondTextureIds = new int[] {-1};

    /**
     * Despite the name, this holds a texture name. It is the output of the third pass, read by
     * texelSizeFilter in the final pass, and deleted with glDeleteTextures.
     */
    private int[] thirdFramebufferIds = new int[] {-1};
    /**
     * A texture name: it holds the vignette pass's output, which gaussianBlurFilter reads as its
     * main input in the third pass. It is deleted with glDeleteTextures.
     */
    private int[] thirdTextureIds = new int[] {-1};

    /**
     * Pass-through vertex stage: the position is used unchanged and only the xy of the texture
     * coordinate is forwarded.
     */
    private static final String VERTEX_SHADER = "" + "attribute vec4 position;\n"
        + "attribute vec4 inputTextureCoordinate;\n" + " \n" + "varying vec2 textureCoordinate;\n"
        + " \n" + "void main()\n" + "{\n" + "    gl_Position = position;\n"
        + "    textureCoordinate = inputTextureCoordinate.xy;\n" + "}";
    /**
     * The renderer's own program only copies its input texture; the visible effect comes from the
     * four sub-filters.
     */
    private static final String NO_FILTER_FRAGMENT_SHADER = "" + "" + "varying highp vec2 textureCoordinate;\n"
        + " \n" + "uniform sampler2D inputImageTexture;\n" + " \n" + "void main()\n" + "{\n"
        + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" + "}";

    /**
     * Only builds the sub-filters; their onInit and onInitialized run later from this class's
     * matching methods.
     */
    public MultiPassRenderer(final Context context) {
      // Compiles nothing yet. It only passes the copy shaders to GlFilter, and the program itself
      // is built later in initProgram.
      super(VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // These static writes always store 1, so repeating them leaves the same state no matter how
      // often they run.
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // blurFilter comes from a factory rather than a constructor. Its concrete type is whatever
      // that factory returns for the argument 2.0f, and only the MultiPassFilter methods are used
      // on it here.
      blurFilter = FilterProActivity.ProFilterFactory.createFilter(context, 2.0f);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      vignetteFilter = new VignetteFilter(context, -4.0f, 1.0f);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      gaussianBlurFilter = new GaussianBlurFilter2(context);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      texelSizeFilter = new ArtFilter10(context);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
    }

    @Override
    public void initProgram() {
      // super.initProgram builds this renderer's copy program, then each sub-filter builds its
      // own. The order among the four differs from onInitialized, and no sub-filter uses another's
      // program here, so the order between them does not matter in this code.
      super.initProgram();
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      blurFilter.initProgram();
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      texelSizeFilter.initProgram();
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      gaussianBlurFilter.initProgram();
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      vignetteFilter.initProgram();
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
    }

    @Override
    public void onInitialized() {
      // Must follow initProgram, since each sub-filter's onInitialized runs against the program
      // that its initProgram created. The parent's hook runs first, then the four sub-filters.
      super.onInitialized();
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      blurFilter.onInitialized();
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      vignetteFilter.onInitialized();
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      gaussianBlurFilter.onInitialized();
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      texelSizeFilter.onInitialized();
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
    }

    @Override
    public void setFrameSize(int width, int height) {
       // super.setFrameSize runs first so the inherited width and height that draw passes to
       // glViewport reflect the new size. Every sub-filter and every intermediate buffer then gets
       // the same size. For example, a 1080 by 1920 frame gives three 1080 by 1920 offscreen
       // targets.
       super.setFrameSize(width, height);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      blurFilter.setFrameSize(width, height);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      vignetteFilter.setFrameSize(width, height);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      gaussianBlurFilter.setFrameSize(width, height);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      texelSizeFilter.setFrameSize(width, height);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // Allocates GL objects and so must run on the thread that owns the GL context, after onInit.
      AllUtils.FramebufferUtils.createFramebuffer(width, height, framebufferIds, firstTextureIds, glExtensionsSupported);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // Pairs secondTextureIds, which is used as a framebuffer, with thirdTextureIds, which is
      // used as a texture. Swapping them would make draw bind a texture name as a framebuffer.
      AllUtils.FramebufferUtils.createFramebuffer(width, height, secondTextureIds, thirdTextureIds);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // Pairs secondFramebufferIds, the third pass's framebuffer, with thirdFramebufferIds, the
      // texture the final pass reads.
      AllUtils.FramebufferUtils.createFramebuffer(
          width, height, secondFramebufferIds, thirdFramebufferIds);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
     }

    int blurRadius = 3;
    String vertexShaderTag = "";
    int sharpenRadius = 3;
    String fragmentShaderTag = "";
    int exposureRadius = 3;
    String exposureTag = "";
    int vignetteRadius = 3;
    String vignetteTag = "";
    int passIndex = 0;
    String passTag = "";

    @Override
    public void draw(int textureId, FloatBuffer positionBuffer, FloatBuffer texCoordBuffer) {
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // Makes the first intermediate framebuffer current, so the following viewport and clear
      // calls apply to it and not to the screen.
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // The viewport must match the intermediate buffer size set in setFrameSize, or the pass
      // draws into only part of the buffer.
      GLES20.glViewport(0, 0, width, height);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // Clearing to transparent black keeps the previous frame from showing through where a pass
      // leaves pixels unwritten.
      GLES20.glClearColor(0, 0, 0, 0);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // Clears depth as well as color, so any depth values left from the previous frame cannot
      // reject fragments of this pass.
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // The target framebuffer is handed to blurFilter before it draws the input texture.
      blurFilter.setOutputFramebuffer(framebufferIds[0]);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // Draws the original input through blurFilter, which was given framebufferIds[0] as its
      // output just above. Its result ends up in firstTextureIds[0].
      blurFilter.draw(textureId, positionBuffer, texCoordBuffer);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // Framebuffer 0 is bound between passes, so each pass starts from the default target before
      // binding its own.
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // The second pass draws into the framebuffer name stored in secondTextureIds. vignetteFilter
      // is given no output framebuffer, so it relies on this binding still being current when it
      // draws.
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, secondTextureIds[0]);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GLES20.glViewport(0, 0, width, height);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GLES20.glClearColor(0, 0, 0, 0);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // This pass draws from textureId, the same input the first pass used, not from the first
      // pass's output.
      vignetteFilter.draw(textureId, positionBuffer, texCoordBuffer);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // Binds the third pass's target. gaussianBlurFilter is not given an output framebuffer
      // either, so its result lands here and is read back through thirdFramebufferIds[0].
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, secondFramebufferIds[0]);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // gaussianBlurFilter receives firstTextureIds[0] together with this filter's rotation and flip
      // flags before it draws.
      gaussianBlurFilter.setSecondTexture(firstTextureIds[0], rotation, flipHorizontal, flipVertical);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // The main texture is thirdTextureIds[0], the vignette result, and firstTextureIds[0], the
      // blur result, was set as the second texture just above. Both earlier passes therefore meet
      // in this pass.
      gaussianBlurFilter.draw(thirdTextureIds[0], positionBuffer, texCoordBuffer);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // Unbinding here means that, if no output framebuffer is set, the final pass draws to the
      // default framebuffer.
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // The viewport is reset because the sub-filters' draw calls may have changed it.
      GLES20.glViewport(0, 0, width, height);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GLES20.glClearColor(0, 0, 0, 0);
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);

      // render into the output framebuffer when one is set
      if (targetFramebuffers[0] != -1) {
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFramebuffers[0]);
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      }

      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // This final pass runs on every frame, whether or not an output framebuffer was bound.
      texelSizeFilter.draw(thirdFramebufferIds[0], positionBuffer, texCoordBuffer);

      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
    }

    @Override
    public void onDestroy() {
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.threadPoolSize = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      GalleryApplication.retryCount = 1;
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      super.onDestroy();
      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // The sub-filter fields are set only in the constructor and never cleared here, so on a
      // repeated onDestroy each non-null sub-filter gets destroy called again.
      if (blurFilter != null) {
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        blurFilter.destroy();
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      }

      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      if (vignetteFilter != null) {
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        vignetteFilter.destroy();
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      }

      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      if (gaussianBlurFilter != null) {
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        gaussianBlurFilter.destroy();
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      }

      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      if (texelSizeFilter != null) {
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        texelSizeFilter.destroy();
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      }

      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      // Each GL name array is set to null after deletion, so a repeated destroy call skips the GL
      // delete calls. If setFrameSize never ran, the arrays still hold -1 when they are passed to
      // GL.
      if (firstTextureIds != null) {
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        // Deletes the first pass's color texture. The array is nulled straight after, so this
        // delete runs at most once.
        GLES20.glDeleteTextures(firstTextureIds.length, firstTextureIds, 0);
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        firstTextureIds = null;
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      }

      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      if (framebufferIds != null) {
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        // Deletes the first pass's framebuffer after its texture. The two deletes are independent,
        // so their order here is not required.
        GLES20.glDeleteFramebuffers(framebufferIds.length, framebufferIds, 0);
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        framebufferIds = null;
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      }

      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      if (thirdTextureIds != null) {
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        // Deletes the vignette pass's output texture, then nulls the array so later calls skip it.
        GLES20.glDeleteTextures(thirdTextureIds.length, thirdTextureIds, 0);
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        thirdTextureIds = null;
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      }

      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      if (secondTextureIds != null) {
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        // Deletion uses the same GL call that matches how each array was filled in setFrameSize,
        // so the texture and framebuffer arrays must be kept paired with the right call.
        GLES20.glDeleteFramebuffers(secondTextureIds.length, secondTextureIds, 0);
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        secondTextureIds = null;
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      }

      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      if (thirdFramebufferIds != null) {
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        // thirdFramebufferIds holds a texture name, the third pass's output, so it is released
        // with glDeleteTextures rather than glDeleteFramebuffers.
        GLES20.glDeleteTextures(thirdFramebufferIds.length, thirdFramebufferIds, 0);
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        thirdFramebufferIds = null;
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      }

      FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      if (secondFramebufferIds != null) {
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        // Deletes the third pass's framebuffer last. After this, all six arrays are null and a
        // repeated onDestroy makes no GL delete calls.
        GLES20.glDeleteFramebuffers(secondFramebufferIds.length, secondFramebufferIds, 0);
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
        secondFramebufferIds = null;
        FilterConfig.stateCode =(byte)(FilterConfig.flag ? 16 : 19);
      }
    }
  }
}
