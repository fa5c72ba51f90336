/*
 * Chains a sharpen-and-shader stage with a multi-pass stage that feeds two variants of its input
 * to a blur filter and then applies a colour lookup. CartoonFilter adds ArtGroupFilter and
 * MultiPassFilter to its group in that order and registers MultiPassFilter as the listener that
 * receives the initial values. MultiPassFilter owns its sub-filters directly and forwards
 * initProgram, onInitialized, setFrameSize and onDestroy to each, so its draw works only after
 * setFrameSize has created its three offscreen targets. The two shader filters read their GLSL
 * sources from assets once per class, at class initialisation.
 */
package com.quavivio.android.filter.filters.cartoon;

import android.content.Context;
import android.opengl.GLES20;

import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.FilterProActivity;
import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.filters.artfilter.common.GaussianBlurFilter2;
import com.quavivio.android.filter.filters.artfilter.common.LookupFilter;
import com.quavivio.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.quavivio.android.filter.filters.artfilter.common.VignetteFilter;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

/**
 * Two-stage art filter: artGroup (an unsharp mask and two asset shaders) is added first, then
 * multiPass. multiPass runs the source through two sub-filters, draws both results with a Gaussian
 * blur filter into one target, and maps that through the vamvaki lookup texture.
 */
public class CartoonFilter extends AllUtils.FilterBase.FilterChain.FilterGroup
{
    /**
     * Kept in fields as well as added to the group; multiPass is also the listener.
     */
    private final ArtGroupFilter artGroup;
    private final MultiPassFilter multiPass;

    public CartoonFilter( Context context )
    {
        // Constructing artGroup also loads the filter2 and filter3 shader sources the first time,
        // because building ShaderTwoFilter and ShaderThreeFilter initialises those classes.
        super();

        GalleryApplication.mConfigManager = 1;
        FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
        GalleryApplication.sCore = 3;
        FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );

        this.artGroup = new ArtGroupFilter( context );

        GalleryApplication.mConfigManager = 1;
        FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
        GalleryApplication.sCore = 3;
        FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
        addFilter( this.artGroup );

        FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
        this.multiPass = new MultiPassFilter( context );

        GalleryApplication.mConfigManager = 1;
        FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
        GalleryApplication.sCore = 3;
        FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
        addFilter( this.multiPass );

        GalleryApplication.mConfigManager = 1;
        FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
        GalleryApplication.sCore = 3;
        FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
        setListener( this.multiPass );
        FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
        // The initial values are pushed only after multiPass has been registered as the listener.
        onValueChanged( 50 );

        GalleryApplication.mConfigManager = 1;
        FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
        GalleryApplication.sCore = 3;
        FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
        onValueEnded( 49 );
    }

    /**
     * Unlike IndexedArtFilter, both capability checks answer true unconditionally, whatever the
     * sub-filters support.
     */
    @Override
    public boolean supportsSaturation()
    {
        return true;
    }

    @Override
    public boolean supportsContrast()
    {
        return true;
    }

    /**
     * Registers three filters in this order: the unsharp mask, then the filter2 shader, then the
     * filter3 shader.
     */
    public static class ArtGroupFilter extends AllUtils.FilterBase.FilterChain
    {
        public ArtGroupFilter( Context context )
        {
            // All three filters are built before any is added; the add order below is what places
            // them in the chain.
            super( null );

            GalleryApplication.mConfigManager = 1;
            GalleryApplication.sCore = 3;
            UnsharpMaskFilter unsharpMaskFilter = new UnsharpMaskFilter( context, 6.0F, 0.05F , 1);

            // The first ShaderTwoFilter built in the process runs its static block here, which
            // reads filter2.glsl; constructing ShaderThreeFilter next does the same for
            // filter3.glsl.
            ShaderTwoFilter shaderTwoFilter = new ShaderTwoFilter( context );

            GalleryApplication.mConfigManager = 1;
            GalleryApplication.sCore = 3;
            ShaderThreeFilter shaderThreeFilter = new ShaderThreeFilter( context );
            // ArtGroupFilter overrides nothing else, so program setup, sizing and drawing of these
            // three are left to FilterChain.
            addFilter( unsharpMaskFilter );
            GalleryApplication.mConfigManager = 1;
            GalleryApplication.sCore = 3;
            addFilter( shaderTwoFilter );
            GalleryApplication.mConfigManager = 1;
            GalleryApplication.sCore = 3;
            addFilter( shaderThreeFilter );
        }
    }

    /**
     * Owns four sub-filters and three offscreen framebuffer/texture pairs. Each GL name is kept in
     * a one-element array because the GLES20 delete calls below take an array with an offset. A
     * value of -1 means setFrameSize has not created that pair yet.
     */
    public static class MultiPassFilter extends GlFilter.AdjustableFilter
    {
        /**
         * Last stage: reads thirdTexture and writes to targetFramebuffers[0] when that is set,
         * else to framebuffer 0.
         */
        private LookupFilter vamvakiTextureFilter;
        /**
         * Pass-one target; the only one created with glExtensionsSupported.
         */
        private int[] firstFbo = {-1};
        private int[] firstTexture = {-1};
        /**
         * This is the artfilter.common MultiPassFilter returned by FilterFactory, not the nested
         * class of the same name.
         */
        private com.quavivio.android.filter.filters.artfilter.common.MultiPassFilter firstSubFilter;
        /**
         * Pass-two target, holding the vignetted copy of the original input.
         */
        private int[] secondFbo = {-1};
        private int[] secondTexture = {-1};
        private VignetteFilter secondSubFilter;
        /**
         * Pass-three target; thirdTexture is what the lookup filter samples.
         */
        private int[] thirdFbo = {-1};
        private int[] thirdTexture = {-1};
        /**
         * Receives both earlier results: firstTexture through setSecondTexture and secondTexture
         * as its draw input.
         */
        private GaussianBlurFilter2 thirdSubFilter;

        /**
         * Only vamvakiTextureFilter is passed to addFilter. The other three sub-filters are
         * private fields, so the overrides below are the only place their initProgram,
         * onInitialized, setFrameSize and onDestroy get called.
         */
        public MultiPassFilter( Context context )
        {
            // The base program only copies its input texture. draw below never calls super.draw,
            // so every pixel of output comes from the sub-filters.
            super( "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}" ,
                    "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}" );

            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            // The Context goes to the factory, the vignette, the blur and the lookup filter; this
            // class keeps no reference to it.
            this.firstSubFilter = FilterProActivity.ProFilterFactory.createFilter( context , 1.0F );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            // With start -4 and end 1, smoothstep spans a range wider than any distance in the
            // image (0 at the centre, about 0.707 at a corner). At the centre t = (0 + 4) / 5 =
            // 0.8 and smoothstep = 0.8² × (3 − 1.6) = 0.896; at a corner t ≈ 0.941 and the result
            // ≈ 0.990. Pass two therefore keeps about 10% of the colour in the middle and about 1%
            // at the corners.
            this.secondSubFilter = new VignetteFilter( context , -4.0F, 1.0F) ;
            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            this.thirdSubFilter = new GaussianBlurFilter2( context );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            this.vamvakiTextureFilter = new LookupFilter( context , R.drawable.artfilter_vamvaki);

            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );

            // setListener names the lookup filter alone; nothing in this constructor is passed to
            // addFilter.
            setListener( this.vamvakiTextureFilter );
        }

        /**
         * super first builds the copy program, then the four sub-filters follow in field order. A
         * new sub-filter must be added here, in onInitialized, in setFrameSize and in onDestroy,
         * because nothing else forwards these calls to it.
         */
        @Override
        public void initProgram( )
        {
            super.initProgram( );

            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            this.firstSubFilter.initProgram( );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            this.secondSubFilter.initProgram( );

            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            this.thirdSubFilter.initProgram( );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            this.vamvakiTextureFilter.initProgram( );
        }

        @Override
        public void onInitialized( )
        {
            // Same order as initProgram; each sub-filter gets onInitialized after its own
            // initProgram, provided the caller runs initProgram first.
            super.onInitialized( );

            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            this.firstSubFilter.onInitialized( );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            this.secondSubFilter.onInitialized( );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            this.thirdSubFilter.onInitialized( );

            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            this.vamvakiTextureFilter.onInitialized( );

            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
        }

        /**
         * Sizes each sub-filter, then allocates all three offscreen targets at width x height.
         * draw indexes the framebuffer and texture arrays, so it must not run before this method,
         * while those names are still -1.
         */
        @Override
        public void setFrameSize( int width , int height )
        {
            // Runs super first; every viewport in draw reads this.width and this.height.
            super.setFrameSize( width , height );

            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            // Unlike IndexedArtFilter, every sub-filter and every target gets the full frame size,
            // so no pass rescales.
            this.firstSubFilter.setFrameSize( width , height );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            this.secondSubFilter.setFrameSize( width , height );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            this.thirdSubFilter.setFrameSize( width , height );

            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            this.vamvakiTextureFilter.setFrameSize( width , height );

            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            // firstFbo/firstTexture hold the first pass and second* hold the vignette pass. third*
            // holds the combined blur pass, which the lookup filter reads.
            AllUtils.FramebufferUtils.createFramebuffer( width , height , this .firstFbo , this .firstTexture , this .glExtensionsSupported );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            AllUtils.FramebufferUtils.createFramebuffer( width , height , this .secondFbo , this .secondTexture );

            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            AllUtils.FramebufferUtils.createFramebuffer( width , height , this .thirdFbo , this .thirdTexture );
        }

        /**
         * Every GLES20 call here needs a current GL context on the calling thread. Passes 1 and 2
         * both read the original textureId, not each other's output; only pass 3 uses their
         * results. After onDestroy the arrays are null, so calling this throws
         * NullPointerException.
         */
        @Override
        public void draw( int textureId , FloatBuffer vertices , FloatBuffer textureCoords )
        {
            // First pass: source through the first sub-filter into the first framebuffer
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            // Pass one binds firstFbo and sets the full-size viewport before clearing, so the
            // clear covers the whole target.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this .firstFbo[0] );

            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            // this.width and this.height match the size given to createFramebuffer for all three
            // targets, so each pass covers its target exactly.
            GLES20.glViewport( 0 , 0 , this .width , this .height );
            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );

            // Clearing to (0, 0, 0, 0) leaves any pixel the sub-filter does not write as
            // transparent black.
            GLES20.glClearColor( 0.0F , 0.0F , 0.0F , 0.0F );

            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            // Both colour and depth are cleared.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            // Keeps the sub-filter's own output target the same as the framebuffer bound above.
            this.firstSubFilter.setOutputFramebuffer( this.firstFbo[0] );

            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            // Draws the untouched input; the result lands in firstTexture, which pass three reads.
            this.firstSubFilter.draw( textureId , vertices , textureCoords );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            // Every pass unbinds afterwards, so framebuffer 0 is bound between passes. The final
            // pass relies on this when no output framebuffer is set.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0 );

            // Second pass: source through the vignette into the second framebuffer
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            // Pass two repeats pass one's bind, viewport and clear for secondFbo before the
            // vignette draws.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this .secondFbo[0] );

            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GLES20.glViewport( 0 , 0 , this .width , this .height );

            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;

            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GLES20.glClearColor( 0.0F , 0.0F , 0.0F , 0.0F );

            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            this.secondSubFilter.draw( textureId , vertices , textureCoords );

            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0 );

            // Third pass: combine the first two results into the third framebuffer
            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            // No viewport is set for this target. It keeps the width x height viewport from pass
            // 2, which fits because all three targets are created at the same size.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this .thirdFbo[0] );

            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            // Both draws go into the same target, in this order. firstTexture goes first, with
            // this filter's rotation and flips applied. secondTexture follows, using the caller's
            // vertices and texture coordinates.
            this.thirdSubFilter.setSecondTexture( this.firstTexture[0] , this.rotation , this.flipHorizontal , this.flipVertical );

            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            this.thirdSubFilter.draw( this.secondTexture[0] , vertices , textureCoords );

            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0 );

            // Final pass: lookup texture into the output framebuffer, if one is set
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GLES20.glViewport( 0 , 0 , this .width , this .height );
            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GLES20.glClearColor( 0.0F , 0.0F , 0.0F , 0.0F );

            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            // -1 means no output framebuffer was set. The lookup pass then draws into framebuffer
            // 0, which is still bound after the unbind at the end of pass 3.
            if ( this .targetFramebuffers[ 0 ] != -1 )
            {
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this .targetFramebuffers[0] );
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            }
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            // The only draw that reaches the caller's target; the three earlier passes stay in
            // this filter's own textures.
            this.vamvakiTextureFilter.draw( this.thirdTexture[0] , vertices , textureCoords );
        }

        /**
         * Sub-filters are destroyed first, then each GL texture and framebuffer. Each array is set
         * to null after its delete, so a repeated onDestroy skips the GL deletes. The sub-filter
         * fields are never cleared, so their onDestroy runs again on every call.
         */
        @Override
        public void onDestroy()
        {
            // Sub-filters are torn down in field order; then textures are deleted before their
            // framebuffers, pair by pair: first, second, third.
            super.onDestroy();

            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );

            if  ( this .firstSubFilter  !=  null )
            {
                GalleryApplication.mConfigManager = 1;
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                GalleryApplication.sCore = 3;
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                this.firstSubFilter.onDestroy();
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            }
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            if ( this .secondSubFilter != null )
            {
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                this.secondSubFilter.onDestroy();
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            }

            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            if ( this .thirdSubFilter != null )
            {
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                this.thirdSubFilter.onDestroy();
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            }
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            if ( this .vamvakiTextureFilter != null )
            {
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                this.vamvakiTextureFilter.onDestroy();
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            }
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            if ( this .firstTexture != null )
            {
                GalleryApplication.mConfigManager = 1;
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                GalleryApplication.sCore = 3;
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                GLES20.glDeleteTextures( this.firstTexture.length , this.firstTexture , 0 );

                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                this.firstTexture = null;
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            }
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            if ( this .firstFbo != null )
            {
                GalleryApplication.mConfigManager = 1;
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                GalleryApplication.sCore = 3;
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                GLES20.glDeleteFramebuffers( this.firstFbo.length , this.firstFbo , 0 );

                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                this.firstFbo = null;
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            }
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            if ( this .secondTexture != null )
            {
                GalleryApplication.mConfigManager = 1;
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                GalleryApplication.sCore = 3;
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                GLES20.glDeleteTextures( this.secondTexture.length , this.secondTexture , 0 );

                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                this.secondTexture = null;
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            }
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            if ( this .secondFbo != null )
            {
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                GLES20.glDeleteFramebuffers( this.secondFbo.length , this.secondFbo , 0 );
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                this.secondFbo = null;
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            }
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            if ( this .thirdTexture != null )
            {
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                GLES20.glDeleteTextures( this.thirdTexture.length , this.thirdTexture , 0 );
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                this.thirdTexture = null;
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            }
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            if ( this .thirdFbo != null )
            {
                GalleryApplication.mConfigManager = 1;
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                GalleryApplication.sCore = 3;
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                GLES20.glDeleteFramebuffers( this.thirdFbo.length , this.thirdFbo , 0 );

                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
                this.thirdFbo = null;
                FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            }
        }
    }

    /**
     * The fragment shader is the asset filter2.glsl. The vertex shader is the same pass-through
     * used by the other filters in this file.
     */
    public static class ShaderTwoFilter extends GlFilter
    {
        /**
         * Shared by all instances; holds filter2.glsl as read at class initialisation and is
         * passed to every constructor.
         */
        private static String fragmentSource;
        public int textureId = -1;

        /**
         * Runs once, when the class is initialised, and the loaded source is shared by every
         * instance. The JVM finishes this block before any constructor runs, so fragmentSource is
         * already set when super(...) reads it. Assets are read through
         * GalleryApplication.getApplication(), not through the constructor's Context.
         */
        static
        {
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            // readAsset runs on whichever thread first touches the class; in this file that is the
            // thread constructing ArtGroupFilter.
            fragmentSource = AllUtils.FramebufferUtils.AssetReader.readAsset( GalleryApplication.getApplication() , "shader/artfilter/filter2/filter2.glsl" );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
        }

        public ShaderTwoFilter( Context context )
        {
            super( "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}" , fragmentSource );
        }

        /**
         * initProgram, onDrawArraysPre, onInitialized and draw add no GL work of their own; each
         * calls straight through to GlFilter, so all output comes from the pass-through vertex
         * shader and filter2.glsl.
         */
        @Override
        public void initProgram()
        {
            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            super.initProgram();
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
        }

        @Override
        protected void onDrawArraysPre()
        {
            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            super.onDrawArraysPre();
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
        }

        @Override
        public void onInitialized()
        {
            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            super.onInitialized();
        }

        @Override
        public void draw( int textureId , FloatBuffer vertices , FloatBuffer textureCoords )
        {
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            // The textureId parameter shadows the public field of the same name; super.draw
            // receives the parameter.
            super.draw( textureId , vertices , textureCoords );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
        }
    }

    /**
     * Same structure as ShaderTwoFilter, but it loads filter3.glsl, which sits in the filter2
     * asset folder.
     */
    public static class ShaderThreeFilter extends GlFilter
    {
        /**
         * Separate from ShaderTwoFilter's field, so each class loads its own asset on first use.
         */
        private static String fragmentSource;

        /**
         * Same rule as in ShaderTwoFilter: this is loaded once, before any constructor runs,
         * through the application object rather than a passed Context.
         */
        static
        {
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            fragmentSource = AllUtils.FramebufferUtils.AssetReader.readAsset( GalleryApplication.getApplication() , "shader/artfilter/filter2/filter3.glsl" );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
        }

        public ShaderThreeFilter( Context context )
        {
            super( "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}" , fragmentSource );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
        }

        /**
         * As in ShaderTwoFilter, every override only delegates to GlFilter; the shader sources
         * decide the output.
         */
        @Override
        public void initProgram( )
        {
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            super.initProgram( );
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.mConfigManager = 1;
            FilterConfig.mode = ( byte ) ( FilterConfig.enabled ? 16 : 19 );
            GalleryApplication.sCore = 3;
        }

        @Override
        public void onInitialized( )
        {
            GalleryApplication.mConfigManager = 1;
            GalleryApplication.sCore = 3;
            super.onInitialized( );
            GalleryApplication.mConfigManager = 1;
            GalleryApplication.sCore = 3;
        }

        @Override
        public void draw( int textureId , FloatBuffer vertices , FloatBuffer textureCoords )
        {
            GalleryApplication.mConfigManager = 1;
            GalleryApplication.sCore = 3;
            super.draw( textureId , vertices , textureCoords );
        }
    }
}
