/*
 * Plain data holder for one piece of template text and its metadata, with public fields that
 * default to empty strings and zero.
 */
package app.template.model;

public class TemplateText {

	public String fontName = "";	
	public String text = "";
	public String name = "";
	public String thumbnailPath = "";
	
	public int id = 0;
	public int sequence = 0;
	public int lockType = 0;
	
	public int elementGroupId = 0;
	
	public int defaultColorId = 0;
	public int offsetY = 0;
	
	public TemplateText() {
		
	}
	
	public String getText() {
		return text;
	}
	
	
}
