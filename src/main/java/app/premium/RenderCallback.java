package app.premium;

/**
 * Handed to GlRenderer and TemplateSystemNative by the view that shows the scene.
 */
public interface RenderCallback {
}
