package app.premium.engine.util;

/**
 * Holder kept by TemplateSystemNative; the components themselves live in the native scene.
 */
public class ComponentBuffer {
}
