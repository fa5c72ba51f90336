/*
 * Renders a watercolour look for one input texture on the GL thread by drawing it through several
 * frame-sized offscreen framebuffers and then merging the results. WatercolorFilter runs two
 * separate treatments of the same input: a paint chain (an unsharp-mask stage plus PipelineFilter)
 * into framebuffer A, and a lookup-table pass into B. It then merges B and A into C with
 * overlayFilter, and baseFilter draws C to the chosen target. PipelineFilter has the same shape
 * inside it, with its own three buffers: a multi-pass stage and a vignette, a blur merge, and then
 * WaterLookupFilter. That last stage writes straight into WatercolorFilter's framebuffer A,
 * because the id array is shared by reference. Calls must come in this order: constructor,
 * initProgram, onInitialized, setFrameSize, draws, and finally onDestroy.
 */
package com.quavivio.android.filter.filters.watercolor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.FilterProActivity;
import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.filters.artfilter.common.GaussianBlurFilter2;
import com.quavivio.android.filter.filters.artfilter.common.LookupFilter;
import com.quavivio.android.filter.filters.artfilter.common.MultiPassFilter;
import com.quavivio.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.quavivio.android.filter.filters.artfilter.common.VignetteFilter;
import com.quavivio.android.filter.filters.wave.WaveFilter;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

/**
 * WatercolorFilter - Orchestrates a multi-pass filter pipeline
 * This filter combines multiple filter passes including lookup tables, etc.
 */
public class WatercolorFilter extends AllUtils.FilterBase.FilterChain.FilterGroup {
    
    /**
     * The only use of this plain filter is the last pass of draw, where it reads textureC[0] and
     * writes to targetFramebuffers[0] when that is set, or to framebuffer 0 otherwise.
     */
    private GlFilter baseFilter;
    String tag="sadf";
    /**
     * Produces pass 1. It holds framebufferA by reference through setFramebufferIds, so the id it
     * renders into is whatever index 0 of that array holds when draw runs.
     */
    private PaintTextureFilter chainFilter;
    /**
     * Reads the original input in pass 2 and writes into framebuffer B. It is also the value
     * listener registered in the constructor, so it needs to exist before setListener is called.
     */
    private LookupFilter lutFilter;


    /**
     * Takes two textures. The second comes in through setSecondTexture and the first through draw,
     * and its result lands in framebuffer C during pass 3.
     */
    private WaveFilter.Filter12Effect overlayFilter;



/**
 * Children are only created here. Their programs are built in initProgram and their framebuffers
 * in setFrameSize, so none of them can draw until both have run.
 */
public  WatercolorFilter (Context app)
	{		GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		// Each statement like this one sets GalleryApplication.threadPoolSize and retryCount to 1,
		// and sets FilterConfig.state to one of two byte values chosen by FilterConfig.debugMode.
		// These writes recur between the steps all through this file and write the same values
		// every time. The GL work depends on the order of the other statements, not on these.
		GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
			// Building the paint chain also builds PipelineFilter and its WaterLookupFilter. The
			// first time that class is used, its static block reads the water shader asset, and
			// its constructor decodes the artfilter_water drawable. All of this happens on
			// whatever thread constructs WatercolorFilter.
			chainFilter=new PaintTextureFilter(app);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
// Created before setListener below, because setListener receives this object. If it were still
// null there, the values passed afterwards would have no listener to reach.
lutFilter =new LookupFilter(app,R.drawable.lut_redblue);

	// lutFilter is attached as the value listener before setValue and commitValue run. Keep that
	// order if those values are meant to reach it.
	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;setListener(lutFilter);
	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;onValueChanged(62);
	 GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
	 GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
	onValueEnded(49);
	
	// overlayFilter is created after the value calls, and it is not the registered listener, so
	// the values 62 and 49 passed above go to lutFilter and not to this filter.
	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;overlayFilter =new WaveFilter.Filter12Effect(app);
	
	GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
	GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
			// Built with GlFilter's no-argument constructor, unlike PipelineFilter, which passes
			// explicit shader sources.
			baseFilter=new GlFilter();
	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
	}

	/**
	 * Builds this filter's program first, then each child's. The children must be built before the
	 * first draw, because draw calls every one of them.
	 */
	@Override
	public void initProgram()
	{
		super.initProgram();
		
		GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;chainFilter.initProgram();
		FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;overlayFilter.initProgram();
		GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		// Every child whose program is built here also needs its setFrameSize, onInitialized and
		// onDestroy calls. Adding a child means adding it to all four methods, because draw calls
		// each child directly.
		baseFilter.initProgram();
		GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		lutFilter.initProgram();
		FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
	}
	
	
	/**
	 * Runs each child's post-build step after super, in the order chain, lut, overlay, base. That
	 * order differs from initProgram, but no child reads another child's state here, so the two
	 * orders are independent.
	 */
	@Override
	public void onInitialized()
	{
		super.onInitialized();
		
FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;chainFilter.onInitialized();	
		GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		
		lutFilter.onInitialized();FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		
		overlayFilter.onInitialized();FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		
		GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;baseFilter.onInitialized();
		FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
	}


/**
 * Each array holds one GL name in index 0. It is -1 until setFrameSize fills it through
 * createFramebuffer, and null after onDestroy, which draw checks before rendering.
 */
private int[] framebufferA = {-1}, textureA = {-1};
int mode=1;
int quality = 3;


	
	/**
	 * Must run before draw. It sizes every child to the frame and creates the three full-size
	 * intermediate framebuffers, A, B and C, that draw renders into. Each call creates them again
	 * at the new size.
	 */
	@Override
	public void setFrameSize(int width, int height)
	{
		// draw passes the inherited width and height fields to glViewport. The buffers created
		// below use the same width and height, so each pass fills its whole target only when those
		// fields hold these values.
		super.setFrameSize(width, height);
		
// Every child is sized to the full frame. Each child writes into one of the frame-sized buffers
// below, or into the final target, so a child with a different size would cover only part of its
// buffer.
FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;	chainFilter.setFrameSize(width, height);
		GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		lutFilter.setFrameSize(width, height);
		GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		overlayFilter.setFrameSize(width, height);
		FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;baseFilter.setFrameSize(width, height);
		
		FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		// Writes the new framebuffer and texture names into index 0 of the arrays passed in.
		// Because chainFilter holds framebufferA itself, and not a copy of its id, the next draw
		// uses the new id without calling setFramebufferIds again.
		AllUtils.FramebufferUtils.createFramebuffer( width, height, framebufferA, textureA);
		GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		// B receives the lookup-table pass from the original input, and pass 3 reads it as the
		// second texture.
		AllUtils.FramebufferUtils.createFramebuffer( width, height, framebufferB, textureB);
		
		 GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		
		// C receives the merge from pass 3, and the last pass of draw reads it as its only input.
		AllUtils.FramebufferUtils.createFramebuffer( width, height, framebufferC, textureC);
		FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
	}



 /**
  * Instance field initializers run before the constructor body, wherever they appear in the class.
  * These arrays therefore hold {-1} from construction onward, even though they are declared after
  * the methods that use them.
  */
 private int[] framebufferB={-1},textureB={-1};
/**
 * Both report true unconditionally, so this filter always claims both adjustments no matter what
 * the passes do.
 */
@Override public boolean supportsSaturation(){return true;}@Override  public boolean supportsContrast(){return true;}
private int[] framebufferC={-1},textureC={-1};
	
	/**
	 * Three offscreen passes, then one final pass. Pass 1 runs the paint chain into A, pass 2 runs
	 * the LUT into B, pass 3 merges B and A into C, and the last pass copies C out through
	 * baseFilter. Runs on the GL thread, after initProgram and setFrameSize.
	 */
	@Override
	public void draw(int textureId, FloatBuffer gLCubeBuffer, FloatBuffer gLTextureBuffer)
	{		GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.retryCount=1;
		// The arrays are set to null only in onDestroy, so a draw after destruction returns here
		// without touching GL. The texture arrays are nulled in the same method, so checking the
		// framebuffers covers them too.
		FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;if(framebufferA==null||framebufferB==null||
		framebufferC==null)
		{return;}
		
		GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		
		// pass 1: paint texture chain into framebuffer A
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferA[0]);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		// The viewport must be set after binding, for each target. Example: with a 1080 by 1920
		// frame, all three buffers and the viewport are 1080 by 1920, so the pass covers the
		// buffer exactly.
		GLES20.glViewport(0, 0, width, height);
		GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		// Transparent black means that any area the chain leaves undrawn stays (0, 0, 0, 0) in A,
		// and pass 3 reads it that way.
		GLES20.glClearColor(0f, 0f, 0f, 0f);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		
// Pass 1 output is routed through the pipeline: PaintTextureFilter hands this array to
// PipelineFilter, whose final water pass binds outputTextures[0]. So framebufferA[0] is where that
// stage ends up. The array object itself is shared, so whatever id sits in index 0 at draw time is
// the one used.
FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;		chainFilter.setFramebufferIds(framebufferA);GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		
		// Each offscreen pass follows the same sequence: bind, set viewport, clear colour and
		// depth, draw, then unbind to framebuffer 0 before the next target is bound.
		chainFilter.draw(textureId, gLCubeBuffer, gLTextureBuffer);
				FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
				FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
	
		// pass 2: lookup table into framebuffer B
		FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferB[0]);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		GLES20.glViewport(0, 0, width, height);GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		GLES20.glClearColor(0f, 0f, 0f, 0f);
		GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// Pass 2 reads the original textureId, not pass 1's output. Passes 1 and 2 are two
		// independent treatments of the same source, and pass 3 merges them.
		FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;lutFilter.draw(textureId, gLCubeBuffer, gLTextureBuffer);
		
		GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		
		// pass 3: overlay combines both results into framebuffer C
		FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferC[0]);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		// C is frame-sized like A and B, so the same viewport applies to it. The call is repeated
		// for each target so that every pass stands on its own.
		GLES20.glViewport(0, 0, width, height);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		GLES20.glClearColor(0f, 0f, 0f, 0f);GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT); GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		
		GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		// Both inputs go through overlayFilter while framebufferC is bound. textureB (the LUT
		// result) goes through drawRotated with this filter's rotation and flip state, and
		// textureA (the paint chain) goes through draw with the caller's buffers. The order is
		// kept as B then A.
		overlayFilter.setSecondTexture(textureB[0], rotation, flipHorizontal, flipVertical);
		
	// textureA[0] is the texture paired with framebufferA by createFramebuffer, so it holds what
	// the paint chain wrote in pass 1. Likewise, textureB[0] holds the pass 2 lookup-table result.
	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;overlayFilter.draw(textureA[0],  gLCubeBuffer, gLTextureBuffer);
	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);GalleryApplication.threadPoolSize=1;
	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
GalleryApplication.retryCount=1;
	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
	// When targetFramebuffers[0] holds an id other than -1, the last pass renders into that
	// framebuffer. Otherwise framebuffer 0, bound just above, stays current and the result goes
	// to the default target. Keep the unbind before this check, or the last pass would write
	// into framebufferC while reading its own texture.
	if (targetFramebuffers[0] != -1) {FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        // No glViewport call follows. The pass 3 viewport of (0, 0, width, height) stays in
        // effect, so the external target is drawn as if it were frame-sized.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFramebuffers[0]);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
    }FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;baseFilter.draw(textureC[0],gLCubeBuffer,gLTextureBuffer);GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
GalleryApplication.retryCount=1;
		FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
	}
	
	/**
	 * super is destroyed first, then the four children, then the textures and framebuffers. Each
	 * array is set to null after deletion, so a second onDestroy skips the GL deletes and draw
	 * returns early.
	 */
	@Override
	public void onDestroy()
	{		FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		// The base class is torn down before the children and buffers. Anything super.onDestroy
		// does therefore runs while the children still hold their GL objects.
		super.onDestroy();
		
		// The children are not set to null after destruction. A second onDestroy calls each
		// child's onDestroy again, and only the arrays below are guarded against repeat deletion.
		FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;if(chainFilter!=null)
		{GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
			chainFilter.onDestroy();FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;}
		FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;if(lutFilter!=null)
		{FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;lutFilter.onDestroy();FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;}
		FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		if(overlayFilter!=null)
		{
		GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
			overlayFilter.onDestroy();FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		}FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		if(baseFilter!=null)
		{
		GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
			baseFilter.onDestroy();FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		}FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;

		// Textures are deleted before the framebuffers they are attached to. The length is always
		// 1, since every array is created with one slot.
		if(textureA!=null)
		{GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
			GLES20.glDeleteTextures(textureA.length, textureA, 0);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
			textureA=null;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		}FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		if(framebufferA!=null)
		{FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
			GLES20.glDeleteFramebuffers(framebufferA.length, framebufferA, 0);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
			framebufferA=null;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		}
		GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		if(textureB!=null)
		{FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GLES20.glDeleteTextures(textureB.length, textureB, 0);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
			textureB=null;
			GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
			GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		}FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		if(framebufferB!=null)
		{GalleryApplication.threadPoolSize=1;
			FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		GalleryApplication.retryCount=1;
		FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GLES20.glDeleteFramebuffers(framebufferB.length, framebufferB, 0);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
framebufferB=null;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
} FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
if(textureC!=null)
		{GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
			GLES20.glDeleteTextures(textureC.length, textureC, 0);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		
			textureC=null;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;}FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
			if(framebufferC!=null)
				{GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
GLES20.glDeleteFramebuffers(framebufferC.length, framebufferC, 0);	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
framebufferC=null;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;}FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13; FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
            
	}
	
	
	/**
	 * Holds the sharpen stage and the pipeline stage, added in that order, and forwards the output
	 * framebuffer ids to the pipeline.
	 */
	public static class PaintTextureFilter extends AllUtils.FilterBase.FilterChain.FilterGroup {

    /**
     * The first member added to the group, ahead of pipelineFilter. Its three constructor
     * arguments are fixed here and cannot be changed later.
     */
    private final UnsharpMaskFilter sharpenFilter;
    private final PipelineFilter pipelineFilter;

    /**
     * The addFilter calls give the group its two members in this order. Constructing
     * pipelineFilter also constructs its four stages, so this constructor decodes a drawable and
     * may trigger the shader asset read.
     */
    public PaintTextureFilter(Context context) {
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.threadPoolSize=1;
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        
        sharpenFilter = new UnsharpMaskFilter(context, 2f, 0.01f, 1);  
         
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;this.addFilter(sharpenFilter);
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.threadPoolSize=1;
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        // Creating the first PipelineFilter can be the first use of WaterLookupFilter. Its static
        // block then calls GalleryApplication.getApplication(), so the application object must
        // exist before this line runs.
        pipelineFilter = new PipelineFilter(context);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        		this.addFilter(pipelineFilter);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;}

    /**
     * Sets where the pipeline's final water pass renders. WatercolorFilter calls this on every
     * draw, just before drawing the chain.
     */
    public void setFramebufferIds(int[] framebufferIds) {FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        // pipelineFilter is final and assigned in the constructor, so this is always non-null once
        // the object exists.
        if (pipelineFilter != null) {
            GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
            GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
            // If null is passed, it is stored as is, and PipelineFilter.draw then throws at
            // outputTextures[0]. Callers must pass a one-slot array that holds a real framebuffer
            // id by draw time.
            pipelineFilter.setOutputTextures(framebufferIds);
            
            FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;}FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
    }}
	
	/**
	 * Four-stage pipeline. The multi-pass filter renders into A and the vignette into B, both from
	 * the input texture. The blur merges A and B into C, and the water lookup writes C into the
	 * framebuffer given by setOutputTextures. All three internal buffers are frame-sized.
	 */
	public static class PipelineFilter extends GlFilter {
    /**
     * Despite the name, this holds framebuffer ids. Only index 0 is bound, as the final render
     * target.
     */
    private int[] outputTextures;
    int passCount=1;
    int quality = 3;
    /**
     * These arrays belong to PipelineFilter alone and are separate from WatercolorFilter's arrays
     * with the same names. They hold {-1} until this class's own setFrameSize fills them.
     */
    private int[] framebufferC={-1},textureC={-1};
    private int[] framebufferB={-1},textureB={-1},framebufferA={-1},textureA={-1};
    /**
     * Built by the factory with the value 2f. It renders the input into this class's framebuffer
     * A, which draw also hands to it through setOutputFramebuffer.
     */
    private MultiPassFilter multiPassFilter;
    /**
     * Draws the original input into framebuffer B, which the blur then takes as its primary
     * texture.
     */
    private VignetteFilter vignetteFilter;
    /**
     * Merges A and B into C, taking B through draw and A as the second texture.
     */
    private GaussianBlurFilter2 blurFilter;
    /**
     * Final stage. It reads C and writes into the framebuffer whose id is in outputTextures[0].
     */
    private final WaterLookupFilter waterFilter;
    
    public PipelineFilter(Context context) {
        // A pass-through pair: the vertex shader copies position and texture coordinate, and the
        // fragment shader outputs the sampled inputImageTexture texel unchanged. The draw override
        // below calls only its stages, never super.draw.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
              "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        		
        		GalleryApplication.threadPoolSize=1;
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
// The factory decides the concrete filter. This class only relies on initProgram, onInitialized,
// setFrameSize, setOutputFramebuffer, draw and onDestroy being available on it.
multiPassFilter = FilterProActivity.ProFilterFactory.createFilter(context, 2f);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;

vignetteFilter = new VignetteFilter(context,-4f,1f);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
blurFilter = new GaussianBlurFilter2(context);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.threadPoolSize=1;
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        // Its constructor decodes the lookup drawable right away and queues the GPU upload, so
        // nothing here needs a GL context yet.
        waterFilter=new WaterLookupFilter(context,R.drawable.artfilter_water);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
    }

    /**
     * Must be called before the first draw. PipelineFilter.draw reads outputTextures[0] with no
     * null check, so drawing first throws a NullPointerException. The array is stored, not copied,
     * so later writes to it by the owner are seen here.
     */
    public void setOutputTextures(int[] framebufferIds) {FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;

        outputTextures = framebufferIds;
        
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;}
    
    @Override
    public void initProgram() {
        // super builds the pass-through program first, and then each stage builds its own. All
        // four must be built before the first draw, because draw calls every stage.
        super.initProgram();
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        multiPassFilter.initProgram();
        
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        vignetteFilter.initProgram();
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.threadPoolSize=1;
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        blurFilter.initProgram();
FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
// WaterLookupFilter.initProgram looks up inputImageTexture2 in the program its own super call has
// just built. Skipping this line leaves its uniform location at 0.
waterFilter.initProgram(); 
FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.retryCount=1;
        }
    
    @Override
    public void onInitialized() {
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        super.onInitialized();FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.threadPoolSize=1;
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        // Stages get their post-build step in the same order their programs were built:
        // multi-pass, vignette, blur, water.
        multiPassFilter.onInitialized();
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        vignetteFilter.onInitialized();
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.threadPoolSize=1;
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        blurFilter.onInitialized();
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        waterFilter.onInitialized();
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.threadPoolSize=1;
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.retryCount=1;}
    /**
     * Children are sized first, then the three internal framebuffers are created at the same width
     * and height. draw relies on all of them matching the viewport it sets.
     */
    @Override
    public void setFrameSize(int width, int height) {
        // The width and height stored by super are the values draw passes to glViewport for A, B
        // and the output framebuffer.
        super.setFrameSize(width, height);
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        // Every stage is sized to the same frame as the three buffers below, so the stage output
        // and the buffer it lands in line up pixel for pixel.
        multiPassFilter.setFrameSize(width, height);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        vignetteFilter.setFrameSize(width, height);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        blurFilter.setFrameSize(width, height);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        waterFilter.setFrameSize(width, height);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        // Only A's call passes the inherited glExtensionsSupported value. B and C use the
        // four-argument form, so any difference that flag makes applies to A alone.
        AllUtils.FramebufferUtils.createFramebuffer(width,height,framebufferA,textureA,glExtensionsSupported);
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        AllUtils.FramebufferUtils.createFramebuffer(width,height,framebufferB, textureB);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        AllUtils.FramebufferUtils.createFramebuffer(width, height, framebufferC, textureC);
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
    }
    
    /**
     * Precondition: setFrameSize and setOutputTextures have both run, and onDestroy has not.
     * Unlike WatercolorFilter.draw, nothing here checks for null arrays.
     */
    @Override
    public void draw(int textureId, FloatBuffer gLCubeBuffer, FloatBuffer gLTextureBuffer) {
        
        // Stage A: the multi-pass filter renders the input into this class's framebuffer A.
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferA[0]);
        // Uses the width and height stored by setFrameSize, the same size the three internal
        // buffers were created with.
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GLES20.glViewport(0, 0,width, height);
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.threadPoolSize=1;
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GLES20.glClearColor(0,0,0, 0);
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        // Clearing to transparent black keeps the previous frame's A out of this frame's merge.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The bind above and this call both name framebufferA[0]. Keep them in step if the target
        // for the multi-pass stage changes.
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;multiPassFilter.setOutputFramebuffer(framebufferA[0]);
        GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;multiPassFilter.draw(textureId, gLCubeBuffer, gLTextureBuffer);
        // Unbinding between targets means no stage is ever drawn with the wrong framebuffer still
        // current.
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
// Stage B: the vignette, drawn into this class's framebuffer B.
FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferB[0]);  
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        // Same viewport as for A, because both buffers were created at the same width and height.
        GLES20.glViewport(0,0,width, height);
        
        GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
		GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GLES20.glClearColor(0, 0, 0,  0);
        
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The vignette reads the original textureId, not A, so A and B hold two separate
        // treatments of the input that the blur pass then takes together.
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;vignetteFilter.draw(textureId, gLCubeBuffer, gLTextureBuffer);
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        // B is finished here. Its texture is read by the blur below while C is bound, not B, so
        // the pass does not read and write the same buffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // No glViewport call for C. The viewport set for B carries over, and that matches because
        // setFrameSize gives all three buffers the same width and height. Add a viewport call here
        // if the buffer sizes ever differ.
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferC[0]);
        // C is cleared like A and B before the merge, so the blur always starts from transparent
        // black.
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GLES20.glClearColor(0,0,0, 0);
         
        GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT|GLES20.GL_DEPTH_BUFFER_BIT);
        // Same pattern as the overlay in WatercolorFilter: textureA goes through drawRotated with
        // this filter's rotation and flips, then textureB through draw, both into framebufferC.
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;blurFilter.setSecondTexture(textureA[0],rotation,flipHorizontal,flipVertical);
        	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        	// Here the vignette result B is the primary input and the multi-pass result A is the
        	// second. That is the reverse of WatercolorFilter's pass 3, where the primary is its
        	// own framebuffer A (the paint chain's output) and the LUT result B is the second.
        	blurFilter.draw(textureB[0], gLCubeBuffer, gLTextureBuffer);
        	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        	GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        	GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        	// Unbinds C before the output framebuffer is bound, so the water pass never writes
        	// into the texture it reads.
        	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        	// Output goes to the caller's framebuffer, not to one owned by this filter. The
        	// viewport is set again because the caller's buffer is a different object, although it
        	// has the same size.
        	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputTextures[0]);
        	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GLES20.glViewport(0, 0,width, height);
        	
        	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        	GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
    		// Only the clear colour is set here and nothing is cleared. The water pass draws over
    		// whatever the output framebuffer already holds, which is the framebuffer the caller
    		// bound and cleared.
    		GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GLES20.glClearColor(0,0,0, 0);
        	// Reads the blur result in textureC[0]. The lookup texture it binds on unit 3 stays -1
        	// until the upload queued by setLookupBitmap has run.
        	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;waterFilter.draw(textureC[0],gLCubeBuffer,gLTextureBuffer);
        	
        	GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        	GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        	// Leaves framebuffer 0 bound on return. That is the state WatercolorFilter expects
        	// before it binds B for its pass 2.
        	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        	
        }@Override public void onDestroy() {FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        	// Same teardown order as WatercolorFilter: super, then the children, then each texture
        	// before its framebuffer, nulling each array after it is deleted.
        	super.onDestroy();FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        	GalleryApplication.threadPoolSize=1;
        	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        	GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        // As in WatercolorFilter, the stages are not set to null afterwards. Calling onDestroy
        // twice reaches each stage's onDestroy twice.
        if (multiPassFilter != null) {
        	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        	multiPassFilter.onDestroy();FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        }
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;if (vignetteFilter != null) {FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
vignetteFilter.onDestroy();FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;}
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;if (blurFilter != null) {FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
blurFilter.onDestroy();FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        }
FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        // waterFilter is final and set in the constructor, so this check always passes for a
        // constructed object.
        if (waterFilter != null) {FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
waterFilter.onDestroy();FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        }
FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;

        // After this point draw would dereference null arrays, so the filter must not be drawn
        // again once destroyed.
        if(textureA!=null)
        {GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
GLES20.glDeleteTextures(textureA.length, textureA, 0);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
          
textureA=null;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;}FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        if(framebufferA!=null)
{
	GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
	GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
	GLES20.glDeleteFramebuffers(framebufferA.length, framebufferA, 0);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
    framebufferA=null;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;}FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;

        if(textureB!=null)
        {FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
GLES20.glDeleteTextures(textureB.length, textureB, 0);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;          
textureB=null;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;}FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;

if(framebufferB!=null){FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.threadPoolSize=1;
	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
	GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
	GLES20.glDeleteFramebuffers(framebufferB.length, framebufferB, 0);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
    framebufferB=null;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;}FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
    if(textureC!=null)
    {
    	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
    	GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
    	GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
    	GLES20.glDeleteTextures(textureC.length, textureC, 0);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
    	textureC=null;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
    }FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;if(framebufferC!=null){FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GalleryApplication.threadPoolSize=1;
FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;

GLES20.glDeleteFramebuffers(framebufferC.length,framebufferC,0);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;framebufferC=null;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;}}}
	   

	/**
	 * Lookup filter whose second texture, inputImageTexture2, is a bitmap decoded from a drawable
	 * resource and uploaded lazily on the GL thread. The fragment shader comes from the shared
	 * waterShader.
	 */
	public static class WaterLookupFilter extends GlFilter.AdjustableFilter {
    /**
     * Shared by every instance. The fragment shader is read from assets once, not once per filter.
     */
    private static String waterShader;
    /**
     * Decoded in the constructor and recycled in onDestroy. The queued upload uses the bitmap
     * captured by setLookupBitmap, which is this same object whenever a non-null bitmap was set.
     */
    private Bitmap lookupBitmap;
    /**
     * Location of inputImageTexture2 in this program, looked up in initProgram. It keeps Java's
     * default of 0 until then.
     */
    private int inputTextureLocation;
    /**
     * A value of -1 means nothing has been uploaded. The queued upload runs only while it is -1,
     * and onDestroy sets it back to -1. The field is public, so code outside this class can also
     * read or replace it.
     */
    public int lookupTexture = -1;
    private String lookupSource = null;

static{
        	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
            FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        String source = null;
        // Runs once, when the class is first loaded and before any constructor, so waterShader is
        // set before the super call reads it. It needs GalleryApplication.getApplication() to be
        // available by then. If loading yields null, every instance gets a null fragment source.
        source = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/waterfilter/water_lookup.glsl");FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;waterShader=source;
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        }

    /**
     * The resource is decoded here, off the GL thread if the caller is. Only the GPU upload waits
     * for the first draw.
     */
    public WaterLookupFilter(Context context, int lookupImageRes) {
// The vertex shader is the same pass-through as PipelineFilter's. The fragment source is the
// static waterShader, which the class's static block has already set before any constructor runs.
super("attribute vec4 position;\n" +
"attribute vec4 inputTextureCoordinate;\n" +
" \n" +
"varying vec2 textureCoordinate;\n" +
" \n" +
"void main()\n" +
"{\n" +
"    gl_Position = position;\n" +
"    textureCoordinate = inputTextureCoordinate.xy;\n" +
"}",waterShader);
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13; 	
        
        GalleryApplication.threadPoolSize=1;
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        // BitmapFactory.decodeResource returns null when the resource cannot be decoded.
        // setLookupBitmap then stores null and queues nothing, so this instance never uploads a
        // lookup texture.
        Resources res = context.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(res, lookupImageRes);
        setLookupBitmap(bitmap);
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
    }

    @Override
    public void initProgram() {
        // super builds the program first, so getProgram below returns the linked program for this
        // filter's shaders.
        super.initProgram();
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.threadPoolSize=1;
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        // If the water shader has no inputImageTexture2 uniform, the location is -1. GL then
        // silently ignores the glUniform1i call in onDrawArraysPre.
        inputTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
    }

    @Override
    protected void onDrawArraysPre() {FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
    	GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
    	
        GalleryApplication.retryCount=1;
        
    	// The base class binds its own input first. Unit 3 is made active only after that, so its
    	// setup is not disturbed.
    	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;super.onDrawArraysPre();
        // Texture unit 3 here must match the value 3 passed to glUniform1i below. Change both
        // together, and keep unit 3 clear of the units the base class uses for the input image.
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        
        GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        // Binds whatever lookupTexture holds. Before the queued upload has run, that is still -1.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GLES20.glUniform1i(inputTextureLocation, 3);}

    @Override
    public void onDestroy() {
        // super runs before the bitmap and texture are released, matching the teardown order of
        // the other filters here.
        super.onDestroy();
        // The queued Runnable still refers to this bitmap. If it has not run yet, recycling here
        // makes its isRecycled check return early, so no upload happens after destruction.
        if (lookupBitmap != null && !lookupBitmap.isRecycled()) {
            lookupBitmap.recycle();
            lookupBitmap = null;
        }
        // The id is deleted and then reset to -1. Any upload still queued would pass the -1 test,
        // but it is stopped by the recycled-bitmap check instead.
        GLES20.glDeleteTextures(1, new int[]{lookupTexture}, 0);
        lookupTexture = -1;
    }

    public void setLookupBitmap(final Bitmap bitmap) {FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        // A recycled bitmap is rejected before it is stored, so lookupBitmap never points at a
        // recycled bitmap through this path.
        if (bitmap != null && bitmap.isRecycled()) {FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        	return;
        		}FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        // Stored before the null test, so passing null clears any earlier bitmap reference even
        // though nothing is queued.
        lookupBitmap = bitmap;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        // A null bitmap is stored (clearing lookupBitmap) and then nothing is scheduled. An
        // already uploaded lookupTexture is kept.
        if (lookupBitmap == null) {FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;return;}
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        // The upload is deferred to the next draw so it runs on the thread that owns the GL
        // context. This setter can therefore be called from the constructor, before any program
        // exists.
        GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;runOnDraw(new Runnable() {
        	// The Runnable captures the final bitmap parameter rather than reading lookupBitmap. A
        	// later setLookupBitmap call therefore does not change which bitmap an already queued
        	// upload uses.
        	@Override
            public void run() {
                // upload the lookup bitmap only once
                if (lookupTexture == -1) {FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
                	GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
                	GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
                // The bitmap is checked again at draw time. It may have been recycled between this
                // call and the first draw, and uploading a recycled bitmap fails.
                if (bitmap.isRecycled()) {
                	
                	FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;return;
                }FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
                FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
                
                GalleryApplication.threadPoolSize=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
                // The same unit 3 is made active for the upload as for drawing, so loading the
                // texture does not disturb the binding on the unit that holds the input image.
                GalleryApplication.retryCount=1;FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                
                // The bitmap is not recycled after the upload. It stays in lookupBitmap until
                // onDestroy recycles it. The returned id replaces -1, so later queued uploads
                // skip.
                FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;lookupTexture = AllUtils.FramebufferUtils.loadTexture(bitmap, -1, false);
                }
            }});FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
        FilterConfig.state= FilterConfig.debugMode?(byte)0x10:(byte)0x13;
    }}

}
