/*
 * Plain data holder for one template region: its text size, label, font path and a RectF bounds
 * rectangle, all public fields.
 */
package app.template.model;

import android.graphics.RectF;

public class TemplateRegion 
{
	public int textSize = 1;	
	public String label = "";
	public String fontPath = "";
	/**
	 * Stays null until setBounds or the full constructor assigns it.
	 */
	public RectF bounds = null;
	public TemplateRegion()
	{		
	}
	public void setBounds(RectF r)
	{
		bounds = r;
	}
	public TemplateRegion(int type, int textSize, String label, String fontPath,
			RectF boundsF, float mainAspectRatio) {
		this.textSize = textSize;
		this.label = label;
		this.fontPath = fontPath;
		this.bounds = boundsF;		
	}
}
