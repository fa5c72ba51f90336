/*
 * Builds a layered GLES20 image effect out of nested filter groups. WaveFilter adds VamvakiChain
 * (a drawable lookup followed by two asset-shader passes) and then ArtFilterPipeline, which runs
 * an unsharp mask and ArtFilterChain's five offscreen passes before Filter12Effect blends that
 * result with the pipeline's original input. Passes hand data to each other as textures attached
 * to one-element framebuffer and texture handle arrays, and ArtFilterPipeline shares the array
 * object of its own framebuffer with the chain through LookupGroup.setTable. Callers must run
 * initProgram with a current GL context and setFrameSize before the first draw, and each onDestroy
 * releases children before its own framebuffers. Fragment shader sources are read from assets in
 * static initializers.
 */
package com.quavivio.android.filter.filters.wave;

import android.content.Context;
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
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

/**
 * Top-level group. VamvakiChain is added first and ArtFilterPipeline second. Constructing this
 * group also overwrites the static GalleryApplication.threadPoolSize with 1 and
 * GalleryApplication.retryCount with 3. It sets FilterConfig.state to 16 when FilterConfig.debug
 * is true and to 19 otherwise.
 */
public class WaveFilter extends AllUtils.FilterBase.FilterChain.FilterGroup {
   /**
    * Second child of this group, created only after the value calls below and added after
    * VamvakiChain.
    */
   private final ArtFilterPipeline pipeline;
   /**
    * Assigned before any other child is created, so it is already a member and the listener by the
    * time onValueEnded and onValueChanged run.
    */
   private final VamvakiChain vamvakiChain;

   /**
    * The static writes happen before any child is built, so a constructor that throws while
    * building a child has already changed FilterConfig.state, threadPoolSize and retryCount.
    */
   public WaveFilter(Context context) {
      byte flag;
      // Every write to FilterConfig.state in this file stores the same debug-dependent value, so
      // the repeated writes within one method leave it unchanged. No code in this file reads it
      // back.
      if(FilterConfig.debug) {
         flag = 16;
      } else {
         flag = 19;
      }

      FilterConfig.state = flag;
      // Each later assignment to these two statics stores the same constant, so after construction
      // threadPoolSize is 1 and retryCount is 3 whatever they held before.
      GalleryApplication.threadPoolSize = 1;
      if(FilterConfig.debug) {
         flag = 16;
      } else {
         flag = 19;
      }

      FilterConfig.state = flag;
      GalleryApplication.retryCount = 3;
      if(FilterConfig.debug) {
         flag = 16;
      } else {
         flag = 19;
      }

      FilterConfig.state = flag;
      // The same VamvakiChain instance is registered twice, once as a filter and once as a
      // listener of this group.
      this.vamvakiChain = new WaveFilter.VamvakiChain(context);
      if(FilterConfig.debug) {
         flag = 16;
      } else {
         flag = 19;
      }

      FilterConfig.state = flag;
      this.addFilter(this.vamvakiChain);
      if(FilterConfig.debug) {
         flag = 16;
      } else {
         flag = 19;
      }

      FilterConfig.state = flag;
      this.setListener(this.vamvakiChain);
      if(FilterConfig.debug) {
         flag = 16;
      } else {
         flag = 19;
      }

      FilterConfig.state = flag;
      GalleryApplication.threadPoolSize = 1;
      if(FilterConfig.debug) {
         flag = 16;
      } else {
         flag = 19;
      }

      FilterConfig.state = flag;
      GalleryApplication.retryCount = 3;
      if(FilterConfig.debug) {
         flag = 16;
      } else {
         flag = 19;
      }

      FilterConfig.state = flag;
      // Called with 49 and then 50 while VamvakiChain is the only child; the pipeline field is
      // still unassigned at this point, so these calls run before the pipeline exists.
      this.onValueEnded(49);
      if(FilterConfig.debug) {
         flag = 16;
      } else {
         flag = 19;
      }

      FilterConfig.state = flag;
      this.onValueChanged(50);
      if(FilterConfig.debug) {
         flag = 16;
      } else {
         flag = 19;
      }

      FilterConfig.state = flag;
      GalleryApplication.threadPoolSize = 1;
      if(FilterConfig.debug) {
         flag = 16;
      } else {
         flag = 19;
      }

      FilterConfig.state = flag;
      GalleryApplication.retryCount = 3;
      if(FilterConfig.debug) {
         flag = 16;
      } else {
         flag = 19;
      }

      FilterConfig.state = flag;
      // Its constructor builds LookupGroup (the unsharp mask plus ArtFilterChain and its five
      // stages) and Filter12Effect, so the first WaveFilter also triggers the asset reads in those
      // classes' static initializers.
      this.pipeline = new WaveFilter.ArtFilterPipeline(context);
      if(FilterConfig.debug) {
         flag = 16;
      } else {
         flag = 19;
      }

      FilterConfig.state = flag;
      // Added second, giving this group the children VamvakiChain then ArtFilterPipeline; the
      // pipeline's programs and framebuffers are created later, by initProgram and setFrameSize.
      this.addFilter(this.pipeline);
   }

   /**
    * Constant answer that does not depend on the children or on any frame size.
    */
   @Override
   public boolean supportsSaturation() {
      return true;
   }

   /**
    * Constant answer, like supportsSaturation.
    */
   @Override
   public boolean supportsContrast() {
      return true;
   }

   /**
    * Five passes over four private framebuffer/texture pairs: stage1 to fbo4/tex4, stage2 to
    * fbo1/tex1, stage3 (reading tex1 and tex4) to fbo2/tex2, filter10 to fbo3/tex3. The last pass,
    * paperLookup, writes to the framebuffer given through setOutputFramebuffers.
    */
   public static class ArtFilterChain extends GlFilter {
      /**
       * Each handle array holds exactly one GL name and starts at -1. setFrameSize passes the
       * arrays to AllUtils.FramebufferUtils, and onDestroy deletes the names and then sets the arrays to
       * null.
       */
      private int[] fbo1 = new int[]{-1};
      private int[] fbo2 = new int[]{-1};
      private int[] fbo3 = new int[]{-1};
      private int[] fbo4 = new int[]{-1};
      /**
       * Fourth pass: reads stage3's result from tex2 and writes into fbo3, using the shared
       * filter10.glsl fragment source.
       */
      private Filter10Effect filter10;
      /**
       * First pass, built by ProFilterFactory with 2.0F; draw tells it its output framebuffer
       * explicitly instead of relying only on the bound one.
       */
      private MultiPassFilter stage1;
      /**
       * Third pass and the only stage here that takes two inputs: it draws tex1 and receives tex4
       * through setSecondTexture.
       */
      private GaussianBlurFilter2 stage3;
      private int[] tex1 = new int[]{-1};
      private int[] tex2 = new int[]{-1};
      private int[] tex3 = new int[]{-1};
      private int[] tex4 = new int[]{-1};
      /**
       * Last pass; it samples the paper bitmap as its second texture and writes into outputFbo[0].
       */
      private WaveFilter.PaperLookupFilter paperLookup;
      /**
       * The array object is the one ArtFilterPipeline passes to createFramebuffer, so when the
       * pipeline writes a new name into element 0 this chain sees it without another
       * setOutputFramebuffers call.
       */
      private int[] outputFbo;
      /**
       * Second pass: a VignetteFilter built with -4.0F and 1.0F that draws this chain's raw input
       * into fbo1.
       */
      private VignetteFilter stage2;

      /**
       * Only builds the stage objects. Programs come from initProgram, and framebuffers come from
       * setFrameSize.
       */
      public ArtFilterChain(Context context) {
         // Both shaders form a plain pass-through: the vertex stage copies position and the
         // texture coordinate, and the fragment stage outputs inputImageTexture at that
         // coordinate. This pair is the chain's own base program, which initProgram compiles
         // before the stages.
         super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Stages are created in pass order. Only Java objects exist at this point; each stage's
         // shaders are compiled later in initProgram.
         this.stage1 = FilterProActivity.ProFilterFactory.createFilter(context, 2.0F);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         this.stage2 = new VignetteFilter(context, -4.0F, 1.0F);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         this.stage3 = new GaussianBlurFilter2(context);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // The first Filter10Effect created triggers that class's asset read, so building this
         // chain depends on GalleryApplication.getApplication() returning the application.
         this.filter10 = new Filter10Effect(context);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // PaperLookupFilter's constructor decodes its bitmap resource and queues the texture
         // upload, so constructing the chain already costs one bitmap decode.
         this.paperLookup = new WaveFilter.PaperLookupFilter(context);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      /**
       * Keeps the caller's array object rather than a copy of its contents. outputFbo[0] is
       * therefore read at draw time, and it sees whatever the owner has written into that element
       * since this call.
       */
      public void setOutputFramebuffers(int[] framebuffers) {
         this.outputFbo = framebuffers;
      }

      // Runs the passes in order, each into its own framebuffer; the last pass writes to the output framebuffer.
      @Override
      public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // The viewport is reset to the chain's width and height for each target because
         // setFrameSize creates every framebuffer at that size.
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.fbo4[0]);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // For setFrameSize(1080, 1920), for example, every pass uses the viewport (0, 0, 1080,
         // 1920), which matches each 1080 x 1920 target created there.
         GLES20.glViewport(0, 0, this.width, this.height);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Together with the clear colour above, each target starts as fully transparent black.
         GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // stage1 is told to finish in fbo4. Its result is read later through tex4.
         this.stage1.setOutputFramebuffer(this.fbo4[0]);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // stage1 samples textureId with the caller's cube and texture buffers; every pass below
         // reuses those same two buffers, so they must describe a full-frame quad for all five
         // passes.
         this.stage1.draw(textureId, cubeBuffer, textureBuffer);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Each pass returns to the default framebuffer 0 before the next target is bound, so no
         // pass leaves its own target bound when the next begins.
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Second target: fbo1 collects stage2's output, which stage3 later draws as its main
         // input through tex1.
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.fbo1[0]);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GLES20.glViewport(0, 0, this.width, this.height);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // stage2 reads the incoming textureId rather than tex4, so stage1 and stage2 start from
         // the same input, and stage3 then combines their results.
         this.stage2.draw(textureId, cubeBuffer, textureBuffer);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // No glViewport call follows this bind; the viewport set for fbo1 still applies, and it
         // fits because all four targets share the chain's width and height.
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.fbo2[0]);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // stage3 takes two sources: tex4 (stage1's output) is passed through setRotation, and
         // tex1 (stage2's output) is the texture it draws.
         this.stage3.setSecondTexture(this.tex4[0], this.rotation, this.flipHorizontal, this.flipVertical);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Draws into fbo2, which is still bound; the result is read in the next pass as tex2.
         this.stage3.draw(this.tex1[0], cubeBuffer, textureBuffer);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // fbo3 receives filter10's output, which the final pass reads through tex3.
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.fbo3[0]);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GLES20.glViewport(0, 0, this.width, this.height);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // filter10 reads tex2, which is stage3's result, and writes into fbo3.
         this.filter10.draw(this.tex2[0], cubeBuffer, textureBuffer);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // outputFbo stays null until setOutputFramebuffers runs, so draw needs
         // ArtFilterPipeline.setFrameSize to have reached LookupGroup.setTable first. Only element
         // 0 is read. This framebuffer belongs to ArtFilterPipeline, and onDestroy here never
         // deletes it.
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.outputFbo[0]);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // ArtFilterPipeline.setFrameSize creates the output framebuffer with the same width and
         // height it passes down here, so this viewport fits it as well.
         GLES20.glViewport(0, 0, this.width, this.height);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // paperLookup reads tex3, which is filter10's result.
         this.paperLookup.draw(this.tex3[0], cubeBuffer, textureBuffer);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // The method always returns with the default framebuffer 0 bound.
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
      }

      /**
       * Needs a current GL context. It compiles this chain's own pass-through program first and
       * then each stage's program, in pass order.
       */
      @Override
      public void initProgram() {
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Compiles the pass-through shader pair given to this chain's constructor.
         super.initProgram();
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Each stage builds its own program and draw uses all five in every frame, so every stage
         // has to be compiled before the first draw.
         this.stage1.initProgram();
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         this.stage2.initProgram();
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         this.stage3.initProgram();
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         this.filter10.initProgram();
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // The paper texture upload is queued separately through runOnDraw in PaperLookupFilter,
         // so compiling here does not upload the bitmap.
         this.paperLookup.initProgram();
      }

      /**
       * Releases the stages first, then the four framebuffer/texture pairs. Each array is nulled
       * after its delete, so a second call skips those GL deletes. outputFbo is left alone because
       * it belongs to ArtFilterPipeline.
       */
      @Override
      public void onDestroy() {
         // The base class's teardown runs first, then each stage in pass order, then the four
         // framebuffer/texture pairs.
         super.onDestroy();
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // The stage fields are assigned only in the constructor and are not nulled here, so a
         // second onDestroy calls each stage's onDestroy again; only the handle arrays below are
         // protected against a repeat.
         if(this.stage1 != null) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            this.stage1.onDestroy();
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         }

         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(this.stage2 != null) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            this.stage2.onDestroy();
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         }

         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(this.stage3 != null) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            this.stage3.onDestroy();
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         }

         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(this.filter10 != null) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.threadPoolSize = 1;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.retryCount = 3;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            this.filter10.onDestroy();
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         }

         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(this.paperLookup != null) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            this.paperLookup.onDestroy();
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         }

         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // The pairs are released in the order draw fills them, fbo4, fbo1, fbo2, fbo3, each
         // texture before its framebuffer.
         if(this.tex4 != null) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            // The array holds one element, so exactly one name, element 0, is passed to
            // glDeleteTextures.
            GLES20.glDeleteTextures(this.tex4.length, this.tex4, 0);
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            this.tex4 = null;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.threadPoolSize = 1;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.retryCount = 3;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         }

         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(this.fbo4 != null) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.threadPoolSize = 1;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.retryCount = 3;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            // The framebuffer goes after the texture it was created with; both names came from the
            // same createFramebuffer call in setFrameSize.
            GLES20.glDeleteFramebuffers(this.fbo4.length, this.fbo4, 0);
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            this.fbo4 = null;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         }

         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(this.tex1 != null) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GLES20.glDeleteTextures(this.tex1.length, this.tex1, 0);
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            this.tex1 = null;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         }

         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(this.fbo1 != null) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.threadPoolSize = 1;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.retryCount = 3;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GLES20.glDeleteFramebuffers(this.fbo1.length, this.fbo1, 0);
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            this.fbo1 = null;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         }

         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(this.tex2 != null) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.threadPoolSize = 1;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.retryCount = 3;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GLES20.glDeleteTextures(this.tex2.length, this.tex2, 0);
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            this.tex2 = null;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         }

         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(this.fbo2 != null) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.threadPoolSize = 1;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.retryCount = 3;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GLES20.glDeleteFramebuffers(this.fbo2.length, this.fbo2, 0);
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            this.fbo2 = null;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         }

         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(this.tex3 != null) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.threadPoolSize = 1;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.retryCount = 3;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GLES20.glDeleteTextures(this.tex3.length, this.tex3, 0);
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            this.tex3 = null;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         }

         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(this.fbo3 != null) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.threadPoolSize = 1;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.retryCount = 3;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GLES20.glDeleteFramebuffers(this.fbo3.length, this.fbo3, 0);
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            this.fbo3 = null;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         }

         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      /**
       * Forwards initialization to each stage in pass order, after the chain's own base step.
       */
      @Override
      public void onInitialized() {
         super.onInitialized();
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         this.stage1.onInitialized();
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         this.stage2.onInitialized();
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         this.stage3.onInitialized();
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         this.filter10.onInitialized();
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         this.paperLookup.onInitialized();
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      /**
       * Sizes every stage to the same width and height, then creates the four framebuffers at that
       * size. The glViewport calls in draw rely on these sizes matching.
       */
      @Override
      public void setFrameSize(int width, int height) {
         // super.setFrameSize runs first; draw reads this.width and this.height for every
         // glViewport call.
         super.setFrameSize(width, height);
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Each stage is sized before any target exists; for a 720 x 1280 frame all five stages
         // and all four targets end up 720 x 1280.
         this.stage1.setFrameSize(width, height);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         this.stage2.setFrameSize(width, height);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         this.stage3.setFrameSize(width, height);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         this.filter10.setFrameSize(width, height);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         this.paperLookup.setFrameSize(width, height);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // fbo4/tex4 receive stage1's output in draw.
         AllUtils.FramebufferUtils.createFramebuffer(width, height, this.fbo4, this.tex4, glExtensionsSupported);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // fbo1/tex1 receive stage2's output and become stage3's main input.
         AllUtils.FramebufferUtils.createFramebuffer(width, height, this.fbo1, this.tex1);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // fbo2/tex2 hold stage3's result, which filter10 reads.
         AllUtils.FramebufferUtils.createFramebuffer(width, height, this.fbo2, this.tex2);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // fbo3/tex3 hold filter10's result, which paperLookup reads. Each call fills element 0 of
         // its arrays, the only element draw and onDestroy use.
         AllUtils.FramebufferUtils.createFramebuffer(width, height, this.fbo3, this.tex3);
      }
   }

   /**
    * Runs LookupGroup (an unsharp mask, then ArtFilterChain) into its own framebuffer. filter12
    * then combines that result with the original input.
    */
   public static class ArtFilterPipeline extends GlFilter {
      /**
       * Runs first in draw; after setFrameSize, its chain's last pass renders into
       * framebuffers[0].
       */
      private LookupGroup lookupGroup;
      /**
       * Final stage: draws textures[0] with the pipeline's original input bound as its second
       * texture.
       */
      private Filter12Effect filter12;
      /**
       * One-element handle arrays holding -1 until setFrameSize. The framebuffers array object is
       * shared with ArtFilterChain as the target of its last pass.
       */
      private int[] framebuffers = new int[]{-1};
      /**
       * Colour texture created with framebuffers[0]; filter12 reads the chain's result through it.
       */
      private int[] textures = new int[]{-1};

      public ArtFilterPipeline(Context context) {
         // Uses the same pass-through shader pair as ArtFilterChain's base program; the visible
         // output of draw comes from filter12.
         super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // LookupGroup builds the unsharp mask and an ArtFilterChain, so this line also creates
         // the chain's five stages.
         this.lookupGroup = new LookupGroup(context);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Creating the first Filter12Effect reads filter12.glsl in that class's static
         // initializer.
         this.filter12 = new Filter12Effect(context);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      @Override
      public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Runs the unsharp mask and then the chain; once setFrameSize has shared the array, the
         // chain's last pass writes into framebuffers[0].
         this.lookupGroup.draw(textureId, cubeBuffer, textureBuffer);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // filter12 is given the original textureId here, while the texture it draws below is the
         // chain's result. Its onDrawArraysPre binds inputTexture on unit 3 as inputImageTexture2.
         this.filter12.setSecondTexture(textureId, this.rotation, this.flipHorizontal, this.flipVertical);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // A value of -1 means no framebuffer has been assigned. In that case filter12 renders
         // into whatever framebuffer is still bound when lookupGroup.draw returns.
         if(this.targetFramebuffers[0] != -1) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.targetFramebuffers[0]);
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         }

         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // textures[0] was created together with framebuffers[0] in setFrameSize. The chain's
         // final pass wrote into that framebuffer, so filter12's main input is the chain's output.
         this.filter12.draw(this.textures[0], cubeBuffer, textureBuffer);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
      }

      /**
       * The base program is compiled before the children's. All of this needs a current GL
       * context.
       */
      @Override
      public void initProgram() {
         super.initProgram();
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Compiles the programs of the unsharp mask and the chain, and the chain in turn compiles
         // its five stages.
         this.lookupGroup.initProgram();
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // filter12 is compiled last; its initProgram looks up inputImageTexture2, which
         // onDrawArraysPre binds during draw.
         this.filter12.initProgram();
      }

      /**
       * Calls super first, then the children, then deletes this pipeline's own texture and
       * framebuffer. The arrays are nulled afterwards, so a repeat call skips those deletes.
       */
      @Override
      public void onDestroy() {
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Teardown order is the base class, then lookupGroup, then filter12, then this pipeline's
         // own texture and framebuffer.
         super.onDestroy();
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(this.lookupGroup != null) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.threadPoolSize = 1;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.retryCount = 3;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            this.lookupGroup.onDestroy();
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         }

         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(this.filter12 != null) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            this.filter12.onDestroy();
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         }

         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(this.textures != null) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.threadPoolSize = 1;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.retryCount = 3;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            // Deletes the texture that carried the chain's output into filter12.
            GLES20.glDeleteTextures(this.textures.length, this.textures, 0);
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            this.textures = null;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         }

         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(this.framebuffers != null) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.threadPoolSize = 1;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.retryCount = 3;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            // ArtFilterChain's outputFbo still refers to this same array object, so after this
            // delete its element 0 holds the released name; nulling this field below does not
            // touch that reference.
            GLES20.glDeleteFramebuffers(this.framebuffers.length, this.framebuffers, 0);
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            this.framebuffers = null;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         }

      }

      @Override
      public void onInitialized() {
         // Base step first, then lookupGroup and filter12, in the order draw uses them.
         super.onInitialized();
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         this.lookupGroup.onInitialized();
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Filter12Effect.initProgram already calls onInitialized itself, so when both initProgram
         // and onInitialized run on this pipeline, filter12's onInitialized runs twice.
         this.filter12.onInitialized();
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      /**
       * The children are sized before this pipeline's own framebuffer is created, and the chain is
       * then pointed at that framebuffer.
       */
      @Override
      public void setFrameSize(int width, int height) {
         super.setFrameSize(width, height);
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Children are sized first; for 1080 x 1920 the chain creates its four 1080 x 1920
         // targets before this pipeline creates the fifth below.
         this.lookupGroup.setFrameSize(width, height);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // filter12 gets the same size, so its full-frame draw matches the pipeline's target.
         this.filter12.setFrameSize(width, height);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.threadPoolSize = 1;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GalleryApplication.retryCount = 3;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Writes the new names into element 0 of the two arrays, which are the objects draw reads
         // and the chain receives next.
         AllUtils.FramebufferUtils.createFramebuffer(width, height, this.framebuffers, this.textures);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // lookupGroup is assigned in the constructor and never set to null in this class, so this
         // branch runs for every constructed pipeline.
         if(this.lookupGroup != null) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.threadPoolSize = 1;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            GalleryApplication.retryCount = 3;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            // Hands over the array object itself. The chain's last pass renders into
            // framebuffers[0], and this pipeline later reads that result through textures[0].
            this.lookupGroup.setTable(this.framebuffers);
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         }

      }
   }

   /**
    * The fragment source is read once per class, in the static initializer, from assets through
    * GalleryApplication.getApplication(). The application object must therefore exist before this
    * class is first used, and all instances share the string.
    */
   public static class Filter10Effect extends GlFilter {
      /**
       * Shared by every instance; set once when the class initializes and passed as the fragment
       * shader to each constructor.
       */
      private static String filter10Source;

      static {
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Runs on whichever thread first touches the class; in this file that is the thread
         // constructing ArtFilterChain.
         filter10Source = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter3/filter10.glsl");
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      public Filter10Effect(Context context) {
         // Pairs the pass-through vertex shader with the asset fragment shader; no uniforms beyond
         // the base class's are looked up in this class.
         super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", filter10Source);
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      @Override
      public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
         // Drawing is left entirely to the base class; this override adds no GL calls.
         super.draw(textureId, cubeBuffer, textureBuffer);
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      @Override
      public void initProgram() {
         super.initProgram();
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      @Override
      public void onInitialized() {
         super.onInitialized();
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      @Override
      protected void onDrawArraysPre() {
         // Keeps the base class's pre-draw setup unchanged; no extra uniforms or textures are
         // bound.
         super.onDrawArraysPre();
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }
   }

   /**
    * Two-input filter. The drawn texture is inputImageTexture, and inputTexture is bound to unit 3
    * as inputImageTexture2. Its source is loaded once per class, like Filter10Effect's.
    */
   public static class Filter12Effect extends AllUtils.FilterBase {
      /**
       * Fragment source read from filter12.glsl when the class first initializes; every instance
       * compiles the same text.
       */
      private static String filter12Source;

      static {
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         filter12Source = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter3/filter12.glsl");
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      public Filter12Effect(Context context) {
         // Program creation waits for initProgram; the static initializer has already filled
         // filter12Source before this constructor can run.
         super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", filter12Source);
      }

      @Override
      public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
         // Pass-through override; onDrawArraysPre below supplies the second texture during this
         // draw.
         super.draw(textureId, cubeBuffer, textureBuffer);
      }

      /**
       * Replaces the base initProgram instead of calling it. It compiles the program, fills
       * positionLocation, textureLocation and textureCoordLocation itself, and sets ready. It then
       * looks up inputImageTexture2 before applyInitialState.
       */
      @Override
      public void initProgram() {
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // createProgram receives the two shader strings held by the base class, and its result is
         // stored straight into program.
         this.program = AllUtils.FramebufferUtils.createProgram(this.vertexShader, this.fragmentShader);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // These locations are looked up by the attribute names in the pass-through vertex shader
         // and by the main texture uniform name.
         this.positionLocation = GLES20.glGetAttribLocation(this.program, "position");
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         this.textureLocation = GLES20.glGetUniformLocation(this.program, "inputImageTexture");
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         this.textureCoordLocation = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // ready is set before the second-texture lookup and before onInitialized, so the filter
         // already counts as ready while those steps are still running.
         this.ready = true;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // inputImageTexture2 is the uniform that onDrawArraysPre points at unit 3.
         this.secondTextureLocation = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture2");
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Initialization is finished here, so a separate onInitialized call from a parent repeats
         // it.
         this.onInitialized();
      }

      /**
       * Unlike the other effects here, this does not call super.onDrawArraysPre.
       */
      @Override
      protected void onDrawArraysPre() {
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // The 3 passed to glUniform1i must match this unit, so change both together. Unit 3 is
         // still the active unit when this returns.
         GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // secondTextureId comes from setSecondTexture; in ArtFilterPipeline.draw that is the
         // pipeline's original input textureId.
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.secondTextureId);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GLES20.glUniform1i(this.secondTextureLocation, 3);
      }

      @Override
      public void onInitialized() {
         super.onInitialized();
      }

      @Override
      public void setSecondTexture(int textureId, AllUtils.FramebufferUtils.Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
         // Forwards the texture, rotation and flips unchanged to the base implementation;
         // onDrawArraysPre later reads the id as secondTextureId.
         super.setSecondTexture(textureId, rotation, flipHorizontal, flipVertical);
      }
   }

   /**
    * The shader receives the frame size in pixels through u_Size on every draw. Its source is
    * loaded once per class from filter2.glsl.
    */
   public static class Filter2Effect extends GlFilter {
      /**
       * Shared fragment source read from filter2.glsl at class initialization.
       */
      private static String filter2Source;
      public int texture;
      /**
       * Location of u_Size in this program; set in initProgram and used each time onDrawArraysPre
       * runs.
       */
      private int sizeUniform;

      static {
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         filter2Source = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter3/filter2.glsl");
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      public Filter2Effect(Context context) {
         // The static initializer has already filled filter2Source by the time any constructor
         // runs, so every instance gets the same shader text.
         super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", filter2Source);
         this.texture = -1;
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      @Override
      public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Drawing goes through the base class; this override adds nothing before or after it.
         super.draw(textureId, cubeBuffer, textureBuffer);
      }

      @Override
      public void initProgram() {
         super.initProgram();
         // The location is read from this.program, so this line must stay after super.initProgram.
         this.sizeUniform = GLES20.glGetUniformLocation(this.program, "u_Size");
      }

      @Override
      public void onInitialized() {
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         super.onInitialized();
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      @Override
      protected void onDrawArraysPre() {
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // The base pre-draw setup runs first, and u_Size is added on top of it.
         super.onDrawArraysPre();
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // The values are passed as floats; for example, a 1080 x 1920 frame gives u_Size =
         // (1080.0, 1920.0). They are re-sent on every draw, so a size change takes effect on the
         // next frame.
         GLES20.glUniform2f(this.sizeUniform, this.getWidth(), this.getHeight());
      }
   }

   /**
    * A GlFilter running filter3.glsl with no extra uniforms set here. Its source is loaded once
    * per class.
    */
   public static class Filter3Effect extends GlFilter {
      /**
       * Shared fragment source read from filter3.glsl at class initialization.
       */
      private static String filter3Source;

      static {
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Depends on GalleryApplication.getApplication() returning the application when
         // Filter3Effect is first used, which in this file is VamvakiChain's constructor.
         filter3Source = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter3/filter3.glsl");
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      public Filter3Effect(Context context) {
         // Program creation is left to the inherited initProgram.
         super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", filter3Source);
      }

      @Override
      public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
         super.draw(textureId, cubeBuffer, textureBuffer);
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      @Override
      public void initProgram() {
         super.initProgram();
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      @Override
      public void onInitialized() {
         super.onInitialized();
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }
   }

   /**
    * Runs an unsharp mask built with (1.0, 0.05, 2) and then ArtFilterChain, added in that order.
    * The field named lookupGroup holds the ArtFilterChain.
    */
   public static class LookupGroup extends AllUtils.FilterBase.FilterChain {
      /**
       * Kept in its own field so setTable can reach the chain directly, apart from the chain's
       * filter list.
       */
      private final ArtFilterChain lookupGroup;

      public LookupGroup(Context context) {
         super(null);
         // Added first, so the unsharp mask comes before ArtFilterChain in this chain's order.
         this.addFilter(new UnsharpMaskFilter(context, 1.0F, 0.05F, 2));
         this.lookupGroup = new ArtFilterChain(context);
         this.addFilter(this.lookupGroup);
      }

      /**
       * Forwards the array to the chain as the target of its last pass. The array is kept by
       * reference, not copied.
       */
      public void setTable(int[] framebuffers) {
         // The field is final and set in the constructor, so once construction is done the forward
         // always happens.
         if(this.lookupGroup != null) {
            this.lookupGroup.setOutputFramebuffers(framebuffers);
         }

      }
   }

   /**
    * Adds the artfilter_vamvaki LookupFilter, then Filter2Effect, then Filter3Effect, in that
    * order. The lookup filter is registered as a listener before it is added as a filter.
    */
   public static class VamvakiChain extends AllUtils.FilterBase.FilterChain.FilterGroup {
      /**
       * First filter added; it uses the artfilter_vamvaki drawable as its lookup image.
       */
      private final LookupFilter vamvakiLookup;
      /**
       * Second filter; it sends the frame size as u_Size on each draw.
       */
      private final Filter2Effect filter2;
      /**
       * Third filter, a shader pass over filter3.glsl with no uniforms of its own.
       */
      private final Filter3Effect filter3;

      public VamvakiChain(Context context) {
         this.vamvakiLookup = new LookupFilter(context, R.drawable.artfilter_vamvaki);
         // Constructing these two runs the asset reads in their classes' static initializers the
         // first time each is used.
         this.filter2 = new Filter2Effect(context);
         this.filter3 = new Filter3Effect(context);
         this.setListener(this.vamvakiLookup);
         this.addFilter(this.vamvakiLookup);
         this.addFilter(this.filter2);
         this.addFilter(this.filter3);
      }
   }

   /**
    * Samples the artfilter3_lookup_paper bitmap on unit 3 as inputImageTexture2. lookupTexture
    * stays -1 until the upload queued by setLookupBitmap runs on the GL thread.
    */
   public static class PaperLookupFilter extends GlFilter {
      /**
       * Fragment source read once from filter11.glsl and shared by all instances.
       */
      private static String filter11Source;
      /**
       * Decoded bitmap kept until onDestroy recycles it. The queued upload uses the bitmap
       * captured when setLookupBitmap ran, not this field.
       */
      private Bitmap lookupBitmap;
      /**
       * Location of inputImageTexture2, found in initProgram and pointed at unit 3 in
       * onDrawArraysPre.
       */
      private int lookupUniform;
      /**
       * -1 means no texture has been uploaded yet; the runOnDraw task checks for that value before
       * uploading.
       */
      public int lookupTexture;

      static {
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         filter11Source = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter3/filter11.glsl");
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      public PaperLookupFilter(Context context) {
         super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", filter11Source);
         this.lookupTexture = -1;
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // The bitmap is decoded here but only uploaded later, inside runOnDraw. It stays in
         // lookupBitmap until onDestroy recycles it.
         this.setLookupBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.artfilter3_lookup_paper));
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      @Override
      public void initProgram() {
         // The base initProgram compiles the pass-through vertex shader with filter11Source.
         super.initProgram();
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Looked up after super.initProgram, which provides the program that getProgram()
         // returns.
         this.lookupUniform = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture2");
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      /**
       * Recycles the bitmap only if it is not already recycled, then deletes lookupTexture. It
       * resets the field to -1, so an upload still queued afterwards would create a new texture.
       */
      @Override
      public void onDestroy() {
         // Base teardown first, then the bitmap, then the GL texture.
         super.onDestroy();
         byte flag;
         if(this.lookupBitmap != null && !this.lookupBitmap.isRecycled()) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            this.lookupBitmap.recycle();
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            this.lookupBitmap = null;
         }

         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Wraps the single name in a new one-element array for glDeleteTextures. lookupTexture
         // holds the name from loadTexture, or -1 if no upload has run.
         GLES20.glDeleteTextures(1, new int[]{this.lookupTexture}, 0);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         this.lookupTexture = -1;
      }

      @Override
      public void onInitialized() {
         super.onInitialized();
      }

      @Override
      protected void onDrawArraysPre() {
         // Base pre-draw setup runs before unit 3 is selected.
         super.onDrawArraysPre();
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // This is the same unit, GL_TEXTURE3, that the upload in setLookupBitmap uses. The 3 in
         // glUniform1i must match it.
         GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Binds whatever lookupTexture holds at this moment; until the queued upload has run, it
         // is still -1.
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.lookupTexture);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         GLES20.glUniform1i(this.lookupUniform, 3);
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
      }

      /**
       * A recycled bitmap is ignored and the previous one is kept. Null clears lookupBitmap
       * without touching the GL texture. Any other bitmap is stored and an upload is queued.
       */
      public void setLookupBitmap(final Bitmap bitmap) {
         byte flag;
         if(FilterConfig.debug) {
            flag = 16;
         } else {
            flag = 19;
         }

         FilterConfig.state = flag;
         // Only a non-null recycled bitmap takes this branch: nothing is stored and no upload is
         // queued.
         if(bitmap != null && bitmap.isRecycled()) {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
         } else {
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            // Stored before the null check, so passing null replaces the previous bitmap.
            this.lookupBitmap = bitmap;
            if(FilterConfig.debug) {
               flag = 16;
            } else {
               flag = 19;
            }

            FilterConfig.state = flag;
            // For null, the method ends here with no queued work and lookupTexture unchanged.
            if(this.lookupBitmap == null) {
               if(FilterConfig.debug) {
                  flag = 16;
               } else {
                  flag = 19;
               }

               FilterConfig.state = flag;
            } else {
               // The texture is created lazily on the GL thread, once.
               this.runOnDraw(new Runnable() {
                  @Override
                  public void run() {
                     byte flag;
                     if(FilterConfig.debug) {
                        flag = 16;
                     } else {
                        flag = 19;
                     }

                     FilterConfig.state = flag;
                     // Once lookupTexture holds a name, bitmaps passed in later are stored but not
                     // uploaded by this runnable.
                     if(PaperLookupFilter.this.lookupTexture == -1) {
                        if(FilterConfig.debug) {
                           flag = 16;
                        } else {
                           flag = 19;
                        }

                        FilterConfig.state = flag;
                        // Checked again on the GL thread because the bitmap can be recycled, for
                        // example by onDestroy, between queuing and running.
                        if(bitmap.isRecycled()) {
                           if(FilterConfig.debug) {
                              flag = 16;
                           } else {
                              flag = 19;
                           }

                           FilterConfig.state = flag;
                        } else {
                           if(FilterConfig.debug) {
                              flag = 16;
                           } else {
                              flag = 19;
                           }

                           FilterConfig.state = flag;
                           // Unit 3 is active while the texture is loaded, which is the unit
                           // onDrawArraysPre samples from.
                           GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                           if(FilterConfig.debug) {
                              flag = 16;
                           } else {
                              flag = 19;
                           }

                           FilterConfig.state = flag;
                           // Uploads the bitmap passed to this call, captured as the final
                           // parameter, not whatever lookupBitmap holds when the task runs; the
                           // returned name replaces -1.
                           PaperLookupFilter.this.lookupTexture = AllUtils.FramebufferUtils.loadTexture(bitmap, -1, false);
                           if(FilterConfig.debug) {
                              flag = 16;
                           } else {
                              flag = 19;
                           }

                           FilterConfig.state = flag;
                        }
                     }
                  }
               });
            }
         }
      }
   }
}
