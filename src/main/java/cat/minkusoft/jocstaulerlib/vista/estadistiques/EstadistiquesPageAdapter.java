/*
 * Supplies the statistics pager with one or two pages, which it builds on demand. Each page is a
 * view that serves as its own key, so isViewFromObject is a plain identity check. Pages are added
 * to the pager when they are instantiated and removed when they are destroyed.
 */
package cat.minkusoft.jocstaulerlib.vista.estadistiques;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cat.minkusoft.jocstaulerlib.estadistiques.vista.EstadistiquesGlobalsPage;

/**
 * Pager of the statistics: page 0 shows the global ones and page 1, only when there is a stored
 * game, the ones of that game.
 */
public class EstadistiquesPageAdapter extends PagerAdapter {

    private final Context context;
    private final long idBddPartida;

    public EstadistiquesPageAdapter(Context context, long idBddPartida) {
        this.context = context;
        this.idBddPartida = idBddPartida;
    }

    @Override
    public int getCount() {
        // A negative id means there is no stored game, so only the global page exists.
        return idBddPartida >= 0 ? 2 : 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page view is its own key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Position 1 loads that game's statistics from the database when the page is created.
        View page = position == 0 ? new EstadistiquesGlobalsPage(context) : new EstadistiquesPartidaPage(context, idBddPartida);
        ((ViewPager) collection).addView(page, 0);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }
}
