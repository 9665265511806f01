/*
 * Keeps a working copy of a photo, scaled so its longer side is 640 pixels, next to the full-size
 * original, and hands both to a native library that applies brush effects, morphing and restarts
 * to them. The constructor scales the photo, calls Init and resets view state. Touch strokes go
 * through UpdateEffect, which turns them into a clipped brush box for UpdateEffectC. Zoom and Pan
 * keep the zoom and pan values in range for the surface view to read when drawing, and Recycle
 * frees both bitmaps before calling Terminate.
 */
package hu.zaldetra.android;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class CLiquifyC {
    /**
     * The ordinal of this value is passed to the native code as the effect number, so reordering
     * the enum constants changes the number sent for each effect.
     */
    EffectType m_selectedEffect=EffectType.ET_PIXELMOVE;

    public int m_width;
    public int m_height;
	private Bitmap m_originalBitmap;
	private Bitmap m_bitmap;
	private Rect m_rect;
	CaricatureSurfaceView m_surfaceView;
	/**
	 * Brush strength multiplier; UpdateEffect halves it for both swirl effects.
	 */
	float m_strength=1;
	/**
	 * Brush radius in working-bitmap pixels before zoom correction.
	 */
	int m_radius=40;
	float m_zoom=1;
	int m_panX=0,m_panY=0;
	float m_morph=0;

	enum EffectType
	{
		ET_MAGNIFY,
		ET_MINIFY,
		ET_SWIRL_CW,
		ET_SWIRL_CCW,
		ET_PIXELMOVE,
		ET_UNDO,
	}
	static {
	        System.loadLibrary("liqufy");
	}

	CLiquifyC(Bitmap bitmap, CaricatureSurfaceView c)
	{
		m_originalBitmap=bitmap;

        // Landscape 1600x1200 gives ratio 0.75, so w=640 and h=480; portrait 1200x1600 gives h=640
        // and w=480; a square image takes the else branch and becomes 640x640.
        float ratio= (float)m_originalBitmap.getHeight() / m_originalBitmap.getWidth();
        int w,h;
        if (m_originalBitmap.getWidth()>m_originalBitmap.getHeight()) {
            w = 640;
            h=(int)(w*ratio);
        }else{
            h = 640;
            w=(int)(h / ratio);
        }
        Bitmap bmp = Bitmap.createScaledBitmap(m_originalBitmap, w, h, true);
        // The copy is a mutable ARGB_8888 bitmap whose pixels can be modified, and the scaled
        // bitmap is freed right after copying.
        m_bitmap=bmp.copy(Bitmap.Config.ARGB_8888, true);
        bmp.recycle();
        System.gc();
        
        
        m_surfaceView=c;
		m_width=m_bitmap.getWidth();
        m_height=m_bitmap.getHeight();
		Init(m_bitmap, m_width, m_height, m_originalBitmap, m_originalBitmap.getWidth(), m_originalBitmap.getHeight());
		m_radius=40;
		if (m_surfaceView!=null)
			m_surfaceView.ResetUI();
		m_panX=0;
		m_panY=0;
		m_zoom=1;
		m_morph=0;
		
	}
	public Bitmap GetBitmap() {
		return m_bitmap;
	}
	public Bitmap GetOriginalBitmap() {
		 return m_originalBitmap;
	}
	public void UpdateOrigBitmap() {
		UpdateEffectOrig(m_originalBitmap, m_originalBitmap.getWidth(),m_originalBitmap.getHeight());
	}
	/**
	 * The size is the working size times scale, capped at the original's size; for example 640
	 * times 3 is 1920, which is capped to 1600 for a 1600-pixel-wide original.
	 */
	public void UpdateOrigBitmap(float scale) {
		 int w=(int)(m_width*scale);
		 int h=(int)(m_height*scale);
		 if (w>m_originalBitmap.getWidth())
			 w=m_originalBitmap.getWidth();
		 if (h>m_originalBitmap.getHeight())
			 h=m_originalBitmap.getHeight();
		UpdateEffectOrig(m_originalBitmap,w,h);
	}
	public native void UpdateEffectOrig(Bitmap p_bitmap, int p_width, int p_height);
	public void UpdateEffect(Vector2D origin, Vector2D direction) {

		// Dividing by the size and multiplying back rounds the touch point to the nearest pixel,
		// so 100.6 becomes 101 and is written back into origin.
		float px=origin.m_posX/m_width;
		float py=origin.m_posY/m_height;
		int x=(int)(m_width*px+0.5f);
		int y=(int)(m_height*py+0.5f);
		origin.m_posX=x;
		origin.m_posY=y;

		// brush radius shrinks as the view zooms in
		int radius=(int)(m_radius/Math.sqrt(m_zoom));
		// The brush box is clipped to the bitmap: x=10 with radius 40 gives x0=0 and x1=50.
		int x0 = x<radius ? 0 : x-radius;
		int x1 = x+radius>=m_width ? m_width-1 : x+radius;
		int y0 = y<radius ? 0 : y-radius;
		int y1 = y+radius>=m_height ? m_height-1 : y+radius;
		float str=m_strength;

		if (m_selectedEffect==EffectType.ET_SWIRL_CW || m_selectedEffect==EffectType.ET_SWIRL_CCW) {
			str*=0.5f;
		}

		// Pan is always passed as 0,0; only the zoom and the zoom-scaled radius reach the native
		// code.
		UpdateEffectC(m_bitmap,x0,y0,origin.m_posX,origin.m_posY,direction.m_posX,direction.m_posY,m_selectedEffect.ordinal(),str,
				radius,0,0,m_zoom);
	}
	public native void UpdateEffectC(Bitmap p_bitmap, int x0, int y0, float x1, float y1,
			float x2, float y2, int p_effect, float p_strength,
			float p_radius,int p_panX,int p_panY, float p_zoom);

	public void Restart() {
		Restart(m_bitmap);
	}
	public void Recycle() {
		// The view's shared bitmap is cleared before recycling, so Draw, which skips drawing when
		// it is null, stops using it.
		CaricatureSurfaceView.m_bitmap=null;
		if (m_bitmap != null)
			m_bitmap.recycle();
		if (m_originalBitmap != null)
			m_originalBitmap.recycle();
		m_bitmap = null;
		m_originalBitmap = null;
		Terminate();
		System.gc();

	}
	
	public native void Init(Bitmap p_bitmap,int p_width,int p_height,Bitmap p_bitmapOrig,int p_origWidth,int p_origHeight);
	public native void Restart(Bitmap p_bitmap);	
	public native void Terminate();
	public native void UpdateMorph(Bitmap p_bitmap,float value);

	/**
	 * The value is clamped to [0,1], so 1.3 becomes 1. Redrawing needs m_surfaceView to be
	 * non-null.
	 */
	public void Morph(float morphVal, boolean update) {
		m_morph=morphVal;
		if (m_morph<0.0f)
			m_morph=0.0f;
		if (m_morph>1.0f)
			m_morph=1.0f;
		UpdateMorph(m_bitmap,m_morph);

		if (update)
			m_surfaceView.Draw();
	}

	public void Pan(int changeX, int changeY) {
		// Each unit of change moves the pan by 5 pixels. The limit is size*(zoom-1): 640 wide at
		// zoom 1.5 allows -320..320, and zoom 1 forces the pan to 0.
		m_panX+=changeX*5;
		m_panY+=changeY*5;
		int DespX=(int) (m_width*m_zoom-m_width);
		int despY=(int) (m_height*m_zoom-m_height);
		if (m_panX<-DespX)
			m_panX=-DespX;
		else if (m_panX>DespX)
			m_panX=DespX;
		if (m_panY<-despY)
			m_panY=-despY;
		else if (m_panY>despY)
			m_panY=despY;
				
	}
	public void Zoom(float zoomDelta) {
		m_zoom+=zoomDelta;
		
		if (m_zoom<1)
			m_zoom=1;
		else if (m_zoom>5)
			m_zoom=5;
		// The pan is clamped again after the zoom changes, so zooming out cannot leave it outside
		// the smaller range.
		int zoomDespX=(int) (m_width*m_zoom-m_width);
		int zoomDespY=(int) (m_height*m_zoom-m_height);
		if (m_panX<-zoomDespX)
			m_panX=-zoomDespX;
		else if (m_panX>zoomDespX)
			m_panX=zoomDespX;
		if (m_panY<-zoomDespY)
			m_panY=-zoomDespY;
		else if (m_panY>zoomDespY)
			m_panY=zoomDespY;

	}
	
}
