/*
 * Loads a board definition from its Android XML resource into state inherited from
 * ABaseLectorTauler. llegeixXmlParcial walks the pull parser's events, sending cell elements to
 * definirCasella and end tags to endElement, and stores each die's position itself. The four
 * getters let that inherited code read attributes through a plain Object.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import android.content.res.XmlResourceParser;

import cat.minkusoft.jocstaulercore.lectortauler.ABaseLectorTauler;
import cat.minkusoft.jocstaulercore.wrappers.PointF;
import cat.minkusoft.jocstaulerlib.androidresources.AndroidXml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LectorTauler extends ABaseLectorTauler {

    public LectorTauler(String idTauler, boolean faseDibuix) {
        super(idTauler,faseDibuix);
    }

    @Override
    protected void llegeixXmlParcial(boolean wrappers) {
        // Both lists are replaced on each call, so a second read starts empty; casellesWraper is
        // only rebuilt when wrappers is true.
        caselles = new ArrayList<>();
        if (wrappers)
         casellesWraper =   new ArrayList<>();

        XmlResourceParser xpp = AndroidXml.getIdXmlDefinicio(tauler.idXmlDefinicio());
        try{
        xpp.next();
        int eventType =xpp.getEventType();
        while (eventType !=XmlPullParser.END_DOCUMENT){
            if(eventType==XmlPullParser.START_TAG){
                // Once the caselles tag raises the flag, that tag and every later start tag go to
                // definirCasella while the flag stays set.
                if (!definintCaselles && xpp.getName().equals("caselles"))
                    definintCaselles = true;
                if (definintCaselles)
                    definirCasella(xpp.getName(), xpp, wrappers);
                if (!definintDaus && xpp.getName().equals("daus")) {
                    definintDaus = true;
                }

                // Dice points take integer x and y and are stored under the id attribute, each 0
                // when missing; for example, id 2, x 40, y 15 stores point (40,15) under key 2.
                if (definintDaus && xpp.getName().equals("dau")) {
                    PointF pt = new PointF();
                    pt.x = xpp.getAttributeIntValue(null,"x",0);
                    pt.y = xpp.getAttributeIntValue(null,"y",0);

                    posicioDaus.put( xpp.getAttributeIntValue(null, "id", 0), pt);
                }
            }
            if (eventType==XmlPullParser.END_TAG){
                endElement(xpp.getName());
            }
          eventType =xpp.next();

        }
    }
                  catch (XmlPullParserException ex) {
                           // A parse or read error is logged and ends the walk; whatever was
                           // collected before it is kept, and finally still closes the parser.
                           Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                      } catch (IOException ex) {
                           Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                      }finally {
                                    xpp.close();
                                 }
    }

    @Override
    protected int getAttributeIntValue(Object objecte ,String nom, int default_) {
        // Throws ClassCastException unless objecte is the XmlResourceParser passed by
        // llegeixXmlParcial; attributes are looked up with no namespace.
        XmlResourceParser xpp = (XmlResourceParser)objecte;
        return  xpp.getAttributeIntValue(null, nom,default_);
    }

    @Override
    protected float getAttributeFloatValue(Object objecte ,String nom, float default_) {
    XmlResourceParser xpp = (XmlResourceParser)objecte;
    return  xpp.getAttributeFloatValue(null, nom,default_);
    }

    @Override
    protected boolean getAttributeBooleanValue(Object objecte ,String nom, boolean default_) {
        XmlResourceParser xpp = (XmlResourceParser)objecte;
        return  xpp.getAttributeBooleanValue(null, nom,default_);
    }

    @Override
    protected String getAttributeValue(Object objecte ,String nom){
        XmlResourceParser xpp = (XmlResourceParser)objecte;
        // Returns null when the attribute is absent, as XmlPullParser specifies.
        return  xpp.getAttributeValue(null, nom);
    }
}
