package app.template.model;

import android.graphics.RectF;

public class TemplateRegion 
{
	public int layerIndex = 1;	
	public String label = "";
	public String caption = "";
	public RectF bounds = null;
	public TemplateRegion()
	{		
	}
	public void setBounds(RectF r)
	{
		bounds = r;
	}
	/**
	 * type and mainAspectRatio are not stored; bounds holds the passed RectF itself, not a copy.
	 */
	public TemplateRegion(int type, int layerIndex, String label, String caption,
			RectF boundsF, float mainAspectRatio) {
		this.layerIndex = layerIndex;
		this.label = label;
		this.caption = caption;
		this.bounds = boundsF;		
	}
}
