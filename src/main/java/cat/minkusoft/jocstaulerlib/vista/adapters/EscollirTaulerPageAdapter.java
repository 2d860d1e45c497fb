/*
 * Builds the pages of a game-choosing ViewPager, one inflated page per position, showing a game's
 * board image, its name and, when it has several boards, a spinner to pick one. Positions past the
 * end of the list wrap onto the same AbstractJoc objects, so every copy of a game shares its
 * chosen board. Picking a board updates that game, redraws that page's image and notifies the
 * hosting EscollirTaulerActivity.
 */
package cat.minkusoft.jocstaulerlib.vista.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cat.minkusoft.jocstaulercore.lectortauler.AbstractJoc;
import cat.minkusoft.jocstaulercore.lectortauler.AbstractTauler;
import cat.minkusoft.jocstaulercore.util.factories.MissatgeFactory;
import cat.minkusoft.jocstaulerlib.EscollirTaulerActivity;
import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.androidresources.AndroidImageGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager that shows the game list six times over plus two extra pages, which wrap back to the games.
 */
public class EscollirTaulerPageAdapter extends PagerAdapter {

    private final List<AbstractJoc> jocs;
    private final Context context;

    public EscollirTaulerPageAdapter(Context context, List<AbstractJoc> jocs) {
        this.jocs = jocs;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The game list six times over plus two pages that EscollirTaulerActivity jumps from.
        return jocs.size() * 6 + 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout itself as its key, so identity matches a page to
        // its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Folds the position onto the game list: with three games getCount is 20, and position 19
        // becomes 19 % 3 = 1, the second game. The list must not be empty, since its size is the
        // divisor.
        int pos = position;
        if (pos >= jocs.size()) {
            pos %= jocs.size();
        }
        RelativeLayout layoutPage = new RelativeLayout(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.escollir_tauler_page_layout, layoutPage);
        }

        final AbstractJoc jocActual = jocs.get(pos);
        final ImageView image = (ImageView) layoutPage
                .findViewById(R.id.imgTauler);
        final ImageView img2daus = (ImageView) layoutPage
                .findViewById(R.id.img2Daus);

        // The drawing comes from the game's currently chosen board, so it shows any earlier
        // choice, even one made on another copy of this game's page.
        image.setImageDrawable(new AndroidImageGenerator(jocActual.getTaulerActual())
                .getDrawableTauler(context.getResources()));

        // The two-dice image view may be absent from the layout; it is set only for the game with
        // that identifier.
        if (img2daus != null) {
            if (jocActual.nomIdentificatiu().equals(
                    "joc_parxisDosDaus")) {
                img2daus.setImageResource(R.drawable.dosdaus);
            }
        }

        TextView text = (TextView) layoutPage.findViewById(R.id.textNom);
        text.setText(MissatgeFactory.getSingleton().getText(jocActual.idStrNomJoc()));

        Spinner spinnerTauler = (Spinner) layoutPage
                .findViewById(R.id.spinnerFantasma);
        List<CharSequence> nomsTaulersSeguretat = new ArrayList<>();
        for (AbstractTauler tauler : jocActual.getTaulers()) {
            nomsTaulersSeguretat.add(MissatgeFactory.getSingleton().getText(
                    tauler.idStrNomTauler()));
        }

        // With a single board there is nothing to choose; INVISIBLE rather than GONE keeps the
        // spinner's space in the layout.
        if (nomsTaulersSeguretat.size() == 1) {
            spinnerTauler.setVisibility(View.INVISIBLE);
        } else {
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(
                    context, R.layout.text_spinner_centrat,
                    nomsTaulersSeguretat);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerTauler.setAdapter(adapter);

            // The selection is set before the listener is attached, and the listener ignores a
            // choice equal to the current board, so reselecting it causes no redraw or callback.
            spinnerTauler.setSelection(jocActual.getPosActual());
            spinnerTauler.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                        int pos, long id) {
                    if (jocActual.getPosActual() != pos) {
                        // Changes the shared game object but redraws only this page; the cast
                        // requires the context to be an EscollirTaulerActivity.
                        jocActual.setTaulerActual(pos);

                        image.setImageDrawable(new AndroidImageGenerator(jocActual.getTaulerActual())
                                .getDrawableTauler(context.getResources()));
                        ((EscollirTaulerActivity) context).actualitzarTauler();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // No s'ha de fer res
                }
            });
        }
        ((ViewPager) collection).addView(layoutPage, 0);

        return layoutPage;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        ((ViewPager) collection).removeView((RelativeLayout) view);
    }

    public void destroy() {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Nothing is saved for the pager, and restoreState ignores what it receives.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }
}
