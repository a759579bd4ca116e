// Stand-in for the ijkplayer fork's GL surface helper: the stand-in player renders nothing, so there is no GL state to clean.
package tv.danmaku.ijk.media.player.render.opengl;

public final class GLSurfaceTextureTool {
    public static final GLSurfaceTextureTool INSTANCE = new GLSurfaceTextureTool();

    private GLSurfaceTextureTool() {
    }

    public void cleanGLSurfaceView() {
    }

    public void stop() {
    }
}
