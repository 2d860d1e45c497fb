/*
 * Lets the user browse the games from JocsFactory.jocs() in a ViewFlipper, one ImageView per game,
 * and pick a board of the shown game through a hidden spinner. canviat keeps jocActual, the game
 * name and the board spinner in step with the displayed child, and onItemSelected stores the board
 * choice and draws that board's image. Buttons and horizontal flings move between games, and the
 * help button opens HelpActivity for the current board. Selecting saves the game and starts
 * EscollirJugadorsActivity with the board name; an OK result is copied into this activity's own
 * intent and returned to its caller.
 */
package cat.minkusoft.jocstauler;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cat.minkusoft.jocstauler.lectortauler.AbstractJoc;
import cat.minkusoft.jocstauler.lectortauler.AbstractTauler;
import cat.minkusoft.jocstauler.lectortauler.JocsFactory;
import cat.minkusoft.jocstauler.vista.TitolView;

import java.util.ArrayList;
import java.util.List;

public class EscollirTaulerActivity extends CustomLocaleActivity implements View.OnClickListener,
		GestureDetector.OnGestureListener, AdapterView.OnItemSelectedListener, ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Same order as jocs and the flipper children, so the displayed child index addresses all
	 * three.
	 */
	private List<ImageView> imageViews;
	private Button seguent = null;
	private Button anterior = null;
	private Button seleccionar = null;
	private Button ajuda = null;
	private Button buttonTauler = null;
	private Spinner spinnerTauler = null;
	private TextView text = null;
	private TitolView titolView = null;
	private ViewFlipper viewFlipper = null;
	private List<AbstractJoc> jocs;
	private AbstractJoc jocActual;
	/**
	 * Preference key holding nomIdentificatiu of the last selected game.
	 */
	public static final String ULTIM_JOC_KEY = "ultim_joc";
	private SharedPreferences prefs;
	private GestureDetector detector;
	/**
	 * Shared decode options for board images; RGB_565 stores 2 bytes per pixel instead of the 4 of
	 * ARGB_8888.
	 */
	private BitmapFactory.Options BitmapOptions;
	private Animation apareixer;
	private Animation desapareixer;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		apareixer = AnimationUtils.loadAnimation(this, R.anim.apareixer);
		desapareixer = AnimationUtils.loadAnimation(this, R.anim.desapareixer);
		setContentView(R.layout.escollir_tauler_layout);

		titolView = (TitolView) findViewById(R.id.layoutText);

		seguent = (Button) findViewById(R.id.seguent);
		seguent.setOnClickListener(this);

		anterior = (Button) findViewById(R.id.anterior);
		anterior.setOnClickListener(this);

		seleccionar = (Button) findViewById(R.id.seleccionar);
		seleccionar.setOnClickListener(this);

		ajuda = (Button) findViewById(R.id.ajudaResum);
		ajuda.setOnClickListener(this);
		// Needed so onGlobalLayout can compare the help button's position with the board button
		// after layout.
		ajuda.getViewTreeObserver().addOnGlobalLayoutListener(this);

		text = (TextView) findViewById(R.id.textNom);

		viewFlipper = (ViewFlipper) findViewById(R.id.flipper);

		buttonTauler = (Button) findViewById(R.id.escollirTauler);
		buttonTauler.setOnClickListener(this);

		spinnerTauler = (Spinner) findViewById(R.id.spinnerFantasma);
		spinnerTauler.setOnItemSelectedListener(this);

		jocs = JocsFactory.jocs();

		imageViews = new ArrayList<ImageView>(jocs.size());
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// If no game matches the stored name, selecionat stays 0 and the first game is shown.
		final String xmlUltim = prefs.getString(ULTIM_JOC_KEY, "joc_parxis");
		int selecionat = 0;
		int i = 0;
		BitmapOptions = new BitmapFactory.Options();
		BitmapOptions.inPurgeable = true;
		BitmapOptions.inInputShareable = true;
		BitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		for (AbstractJoc joc : jocs) {
			// The comparison runs before i++ so selecionat is the matching index; if several games
			// share the name, the last one wins.
			if (joc.nomIdentificatiu().equals(xmlUltim)) {
				selecionat = i;
			}
			i++;
			// Image views start empty; the bitmap is set later in onItemSelected for the displayed
			// child only.
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageViews.add(imageView);
			viewFlipper.addView(imageView);
		}

		titolView.setTitol(getResources().getString(R.string.general_boards_screen_title));
		viewFlipper.setDisplayedChild(selecionat);
		// canviat must run after setDisplayedChild so jocActual matches the initially shown game;
		// the detector is created last and used by onTouchEvent.
		canviat();
		detector = new GestureDetector(this);
	}

	@Override
	public void onClick(View sender) {
		if (sender == seguent) {
			viewFlipper.setInAnimation(this, R.anim.flipper_transition_in_left);
			viewFlipper.setOutAnimation(this, R.anim.flipper_transition_out_left);
			// ViewFlipper wraps past the ends, so next after the last game shows the first one.
			viewFlipper.showNext();
			canviat();
		} else if (sender == anterior) {
			viewFlipper.setInAnimation(this, R.anim.flipper_transition_in_right);
			viewFlipper.setOutAnimation(this, R.anim.flipper_transition_out_right);
			viewFlipper.showPrevious();
			canviat();
		} else if (sender == seleccionar) {
			seleccionar();
		} else if (sender == ajuda) {
			// The help screen learns the board name through a static setter set just before it
			// starts.
			HelpActivity.setNomIdentificatiuTauler(jocActual.getTaulerActual(prefs).nomIdentificatiu());
			Intent intentHelp = new Intent(this, HelpActivity.class);
			startActivityForResult(intentHelp, 3);
		} else if (sender == buttonTauler) {
			// The spinner itself is hidden, so this button opens its dropdown through
			// performClick.
			spinnerTauler.performClick();
		}
	}

	/**
	 * Builds a new board adapter for the current game and selects the stored board position; the
	 * matching image is set in onItemSelected.
	 */
	private void canviat() throws Resources.NotFoundException {
		jocActual = jocs.get(viewFlipper.getDisplayedChild());
		text.setText(jocActual.idStrNomJoc());
		List<CharSequence> nomsTaulers = new ArrayList<CharSequence>();
		for (AbstractTauler tauler : jocActual.getTaulers()) {
			nomsTaulers.add(getResources().getString(tauler.idStrNomTauler()));
		}
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item,
				nomsTaulers);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTauler.setAdapter(adapter);
		spinnerTauler.setSelection(jocActual.getPosActual(prefs));
		// With a single board the button is hidden, animating only if it was visible; INVISIBLE
		// keeps its layout space, and it reappears with an animation once a game has several
		// boards.
		if (nomsTaulers.size() == 1) {
			if (buttonTauler.getVisibility() == View.VISIBLE) {
				buttonTauler.startAnimation(desapareixer);
			}
			buttonTauler.setVisibility(View.INVISIBLE);
		} else {
			if (buttonTauler.getVisibility() == View.INVISIBLE) {
				buttonTauler.startAnimation(apareixer);
			}
			buttonTauler.setVisibility(View.VISIBLE);
		}
	}

	private void seleccionar() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(ULTIM_JOC_KEY, jocActual.nomIdentificatiu());
		editor.commit();

		Intent intent = new Intent(this, EscollirJugadorsActivity.class);
		intent.putExtra(EscollirJugadorsActivity.NOM_TAULER, jocActual.getTaulerActual(prefs).nomIdentificatiu());
		// Request code 1; onActivityResult forwards any RESULT_OK without checking the request
		// code.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Intent intent = getIntent();
			// Player names, types, count and board name from the players screen are copied into
			// this activity's own intent.
			intent.putExtras(data);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each touch goes to the gesture detector first so onFling can switch games, then to the
		// default handling.
		detector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean res = false;
		// velocityX is in pixels per second: a fling right faster than 500 shows the previous
		// game, a fling left faster than -500 the next one; for example -800 acts like the seguent
		// button.
		if (velocityX > 500) {
			onClick(anterior);
			res = true;
		} else if (velocityX < -500) {
			onClick(seguent);
			res = true;
		}
		return res;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// The board choice is stored through jocActual with prefs, then the chosen board's image
		// is decoded into the ImageView of the displayed game.
		jocActual.setTaulerActual(pos, prefs);
		imageViews.get(viewFlipper.getDisplayedChild()).setImageBitmap(
				BitmapFactory.decodeResource(getResources(), jocActual.getTaulerActual(prefs).idDwTauler(), BitmapOptions));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onGlobalLayout() {
		// Hides help when its top lies above the bottom of the board button; for example top 300
		// against 250 + 80 = 330 hides it. Nothing here makes it visible again.
		if (ajuda.getTop() < buttonTauler.getTop() + buttonTauler.getHeight()) {
			ajuda.setVisibility(View.GONE);
		}
	}
}
