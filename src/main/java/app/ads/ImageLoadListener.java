package app.ads;

import android.widget.RelativeLayout;

public class ImageLoadListener implements b.b.a.t.c_2<String, b.b.a.p.k.e.b_2>
{
    @Override
    public boolean a(Exception e, String model, b.b.a.t.g.a_2 target, boolean isFirst) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        e.printStackTrace();
        return false;
    }

    @Override
    public boolean a(b.b.a.p.k.e.b_2 drawable, String model, b.b.a.t.g.a_2 target, boolean fromCache, boolean isFirst) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);

        return false;
    }
}
