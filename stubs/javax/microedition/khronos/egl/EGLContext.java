/*
 * Stand-in for the device's EGL entry point (javax.microedition.khronos.egl.EGLContext). The real
 * getEGL() binds native EGL, which the JVM under Robolectric does not have. Here getEGL() hands back
 * an EGL10 on which every call succeeds: one config from eglChooseConfig, a new handle from each
 * create call; and each context's getGL() is a GL10 whose calls do nothing. Nothing is drawn.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public abstract class EGLContext {
    private static final GL GL_INSTANCE = (GL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{GL10.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    // Each GL10 call returns 0 when its return type is int and null otherwise, so
                    // glGetError gives 0 (GL_NO_ERROR) and glGetString gives null, where a real
                    // context reports the driver's strings.
                    return method.getReturnType() == int.class ? 0 : null;
                }
            });

    private static final EGL EGL_INSTANCE = new EGL10() {
        @Override
        public EGLDisplay eglGetDisplay(Object nativeDisplay) {
            return new EGLDisplay() { };
        }

        @Override
        public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
            return true;
        }

        @Override
        public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs,
                                       int configSize, int[] numConfig) {
            // The attribute list is ignored, so any requested sizes match and exactly one config
            // is always reported, whereas real EGL reports only the configs that meet the
            // attributes.
            if (configs != null && configSize > 0) {
                configs[0] = new EGLConfig() { };
            }
            numConfig[0] = 1;
            return true;
        }

        @Override
        public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext,
                                           int[] attribList) {
            return new EGLContext() {
                @Override
                public GL getGL() {
                    return GL_INSTANCE;
                }
            };
        }

        @Override
        public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
            return new EGLSurface() { };
        }

        @Override
        public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
            return true;
        }

        @Override
        public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            return true;
        }

        @Override
        public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
            return true;
        }

        @Override
        public boolean eglTerminate(EGLDisplay display) {
            return true;
        }
    };

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
