package app.template.model;

/**
 * One row of COLOR_OPTION: the list fields MainActivity reads and the render fields
 * TemplateSystemNative reads. Colours are "#RRGGBB" strings.
 */
public class ColorItem {

	public int id = 0;
	public int sequence = 0;
	public String backgroundType = "";
	public String primaryColor = "";
	public String secondaryColor = "";
	public String tertiaryColor = "";
	public String gradientOrientation = "";
	public String textureName = "";
	public String previewImage = "";

	public String type = "";
	public String color = "";
	public String gradientStart = "";
	public String gradientEnd = "";
	public String blinkColor = "";
	public String text_color = "";
	public int speed = 0;

	public ColorItem() {

	}
}
