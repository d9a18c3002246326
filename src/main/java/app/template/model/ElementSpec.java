package app.template.model;

/**
 * One element of a template. x, y, width and height are fractions of the canvas; times are in
 * seconds.
 */
public class ElementSpec {

	public String type = "";
	public String fontName = "";

	public float x = 0;
	public float y = 0;
	public float width = 0;
	public float height = 0;

	public float startTime = 0;
	public float duration = 0;
	public float interval = 0;
	public float spacing = 0;

	public ElementSpec() {

	}
}
