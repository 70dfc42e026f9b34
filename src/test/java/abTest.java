/*
 * Drives ab's own code on the AWT thread and checks the fields it leaves behind. lance builds and
 * lays out an ab inside an unshown frame. simule and ok press the buttons by calling
 * actionPerformed directly. peint paints the drawing and the table onto an off-screen image.
 * Assertions then read T's labels and text fields, and D's mean, variance, median and histogram,
 * which tests read only after peint. ferme disposes every window after each test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

// Les tâches de ab, par son propre code : init, les champs remplis comme par l'utilisateur,
// les boutons simule et Ok, le canevas peint sur une image de sa taille.
public class abTest {

  // chaque test tourne sur le fil de l'AWT, comme les actions de l'utilisateur : aucune peinture
  // de l'AWT ne s'intercale dans les siennes
  @Rule
  public TestRule awt = (base, d) -> new Statement() {
    // invokeAndWait would wrap an exception in InvocationTargetException, so it is caught inside
    // and rethrown unchanged for JUnit to report.
    public void evaluate () throws Throwable {
      // A one-slot array, because the lambda may only capture effectively final locals yet must
      // hand the throwable back.
      Throwable[] t = new Throwable [1] ;
      EventQueue.invokeAndWait (() -> {
        try { base.evaluate() ; } catch (Throwable e) { t [0] = e ; }
      }) ;
      if (t [0] != null) throw t [0] ;
    } // evaluate
  } ;

  // comme main, sans montrer la fenêtre : dessin a sa taille et son image, et le test le peint
  private ab lance () {
    ab a = new ab() ;
    a.init() ;
    a.start() ;
    Frame f = new Frame ("ab") ;
    f.add (a) ;
    // addNotify makes the frame displayable without showing it, and validate lays out the
    // BorderLayout. That gives D the size peint needs, since a BufferedImage needs positive width
    // and height.
    f.addNotify() ;
    f.setSize (500, 400) ;
    f.validate() ;
    return a ;
  } // lance

  @After
  public void ferme () {
    // Disposed frames stop being visible, so the visible-frame search in demarre finds only the
    // frame that main opens.
    for (Window w : Window.getWindows()) w.dispose() ;
  } // ferme

  private BufferedImage peint (ab a) {
    BufferedImage im = new BufferedImage (a.D.getWidth(), a.D.getHeight(),
        BufferedImage.TYPE_INT_RGB) ;
    a.D.paint (im.getGraphics()) ;
    a.TBL.paint (im.getGraphics()) ;
    return im ;
  } // peint

  private void simule (ab a) {
    // The source is the simule button itself, as a real click would deliver.
    a.T.actionPerformed (new ActionEvent (a.T.simule,
        ActionEvent.ACTION_PERFORMED, "simule")) ;
  } // simule

  private void ok (ab a) {
    a.TBL.actionPerformed (new ActionEvent (a.TBL.ok,
        ActionEvent.ACTION_PERFORMED, "Ok")) ;
  } // ok

  private void tableau (ab a, String... attendu) {
    // Label i sits at row i/3+1, column i%3+1. For example, i=5 reads lbl[2][3].
    for (int i = 0 ; i < 9 ; i++)
      assertEquals (attendu [i], a.T.lbl [i / 3 + 1] [i % 3 + 1].getText()) ;
  } // tableau

  // les effectifs de chaque classe, comptés sur les valeurs et listés dans la zone de texte
  private void classes (ab a) {
    double[] ref = a.D.ref ;
    int n = a.D.nclasses ;
    int[] attendu = new int [n] ;
    for (double v : a.D.don.valeurs) {
      for (int k = 0 ; k < n ; k++) {
        // Class k covers [ref[k], ref[k+1]) on values times mult, and the last class stops below
        // max. A value equal to max falls in no class.
        double haut = k + 1 < n ? ref [k + 1] : a.D.max ;
        if (v * a.D.mult >= ref [k] && v * a.D.mult < haut) attendu [k]++ ;
      } // for k
    } // for v
    String[] lignes = a.TBL.ta.getText().split ("\n") ;
    assertEquals (n, lignes [0].split ("\t").length) ;
    String[] eff = lignes [1].split ("\t") ;
    assertEquals (n, eff.length) ;
    for (int k = 0 ; k < n ; k++) {
      assertEquals (attendu [k], a.D.histogramme [k]) ;
      assertEquals (Integer.toString (attendu [k]), eff [k]) ;
    } // for k
  } // classes

  @Test
  public void demarre () {
    ab.main (new String [0]) ;
    Frame m = null ;
    // Keeps the last visible frame found.
    for (Frame g : Frame.getFrames()) if (g.isVisible()) m = g ;
    assertEquals ("ab", m.getTitle()) ;
    assertEquals (500, m.getWidth()) ;
    assertEquals (400, m.getHeight()) ;
    ab a = (ab) m.getComponent (0) ;
    BorderLayout bl = (BorderLayout) a.getLayout() ;
    assertSame (a.T, bl.getLayoutComponent (BorderLayout.NORTH)) ;
    assertSame (a.D, bl.getLayoutComponent (BorderLayout.CENTER)) ;
    assertSame (a.TBL, bl.getLayoutComponent (BorderLayout.SOUTH)) ;
    boolean fermer = false ;
    for (WindowListener l : m.getWindowListeners())
      fermer |= l instanceof ab.fermer ;
    assertTrue (fermer) ;
  } // demarre

  @Test
  public void tableauTheorique () {
    // Each cell is a row total times a column total, for example 0.7 × 0.4 = 0.28. The last row
    // and column hold the totals.
    tableau (lance(), "0.28", "0.42", "0.7", "0.12", "0.18", "0.3",
        "0.4", "0.6", "1.0") ;
  } // tableauTheorique

  @Test
  public void simuleNouvellesValeurs () {
    ab a = lance() ;
    // "cent" is unreadable, so the field falls back to 100 and is rewritten.
    a.T.tnsimul.setText ("cent") ;
    a.T.tp.setText ("0.2") ;
    a.T.tq.setText ("0.6") ;
    a.TBL.tnclasses.setText ("10") ;
    a.TBL.tmax.setText ("0.1") ;
    simule (a) ;
    assertEquals (100, a.T.nsimul) ;
    assertEquals ("100", a.T.tnsimul.getText()) ;
    // p = 0.2 becomes the first column total and q = 0.6 the first row total, so 0.2 × 0.6 = 0.12.
    tableau (a, "0.12", "0.48", "0.6", "0.08", "0.32", "0.4", "0.2", "0.8", "1.0") ;
    // There are 1000 values while nsimul is 100; nkhi2 is left untouched here.
    assertEquals (1000, a.D.don.valeurs.length) ;
    assertEquals (10, a.D.nclasses) ;
    peint (a) ;
    classes (a) ;
    double s = 0, s2 = 0 ;
    for (double v : a.D.don.valeurs) { s += v ; s2 += v * v ; }
    assertEquals (s / 1000, a.D.moy, 1e-12) ;
    // This is the population variance: s2/1000 − (s/1000)², with (s/1000)² written as s*s/1e6.
    assertEquals (s2 / 1000 - s * s / 1e6, a.D.variance, 1e-12) ;
    // 100 fois d2 suit à peu près un khi2 à un degré de liberté, de moyenne 1
    assertEquals (1., 100 * a.D.moy, 0.2) ;
  } // simuleNouvellesValeurs

  @Test
  public void okNouvellesClasses () {
    ab a = lance() ;
    a.T.tnkhi2.setText ("200") ;
    simule (a) ;
    peint (a) ;
    double[] valeurs = a.D.don.valeurs.clone() ;
    a.TBL.tnclasses.setText ("5") ;
    a.TBL.tmax.setText ("") ;
    a.TBL.tmult.setText ("2") ;
    a.TBL.tseuil.setText ("150") ;
    ok (a) ;
    // A threshold of 150 is brought back to 10 and written back into the field.
    assertEquals (10., a.D.seuil, 0.) ;
    assertEquals ("10.0", a.TBL.tseuil.getText()) ;
    // With max left empty, Ok sets D.max itself.
    assertEquals (0.04, a.D.max, 0.) ;
    peint (a) ;
    // Ok classifies the same values again without drawing new ones.
    assertArrayEquals (valeurs, a.D.don.valeurs, 0.) ;
    assertEquals (5, a.D.nclasses) ;
    classes (a) ;
  } // okNouvellesClasses

  @Test
  public void parametresApplet () {
    ab a = new ab() ;
    // nkhi2=abc is unreadable and falls back to 1000, while ndec sets arrond.
    a.setStub (new AppletViewer (new String[] {"nsimul=50", "nkhi2=abc",
        "ndec=2", "max=0.1", "nclasses=10", "p=0.5", "q=0.6"})) ;
    a.init() ;
    assertEquals ("50", a.T.tnsimul.getText()) ;
    assertEquals (1000, a.T.nkhi2) ;
    assertEquals (2, a.T.arrond) ;
    assertEquals (0.1, a.TBL.max, 0.) ;
    assertEquals (0., a.TBL.min, 0.) ;
    assertEquals (10, a.TBL.nclasses) ;
    // 0.5 × 0.6 = 0.3, with the column totals 0.5 and 0.5 and the row totals 0.6 and 0.4.
    tableau (a, "0.3", "0.3", "0.6", "0.2", "0.2", "0.4", "0.5", "0.5", "1.0") ;
  } // parametresApplet

  @Test
  public void repeintSansNouvellesDonnees () {
    ab a = lance() ;
    simule (a) ;
    peint (a) ;
    double moy = a.D.moy, variance = a.D.variance ;
    int[] histo = a.D.histogramme.clone() ;
    peint (a) ;
    assertEquals (moy, a.D.moy, 0.) ;
    assertEquals (variance, a.D.variance, 0.) ;
    // la fenêtre agrandie : les mêmes valeurs sont classées à nouveau, sans s'ajouter aux anciennes
    a.D.setSize (a.D.getWidth() + 100, a.D.getHeight()) ;
    peint (a) ;
    assertArrayEquals (histo, a.D.histogramme) ;
  } // repeintSansNouvellesDonnees

  @Test
  public void arrondi () {
    ab a = lance() ;
    a.T.tnkhi2.setText ("10") ;
    a.T.tp.setText ("0.25") ;
    a.T.tq.setText ("0.5") ;
    a.T.tarrondi.setText ("2") ;
    simule (a) ;
    // With p = 0.25 and q = 0.5 the cell is 0.125, which shows as 0.13 at two decimals.
    assertEquals ("0.13", a.T.lbl [1] [1].getText()) ;
    a.T.tarrondi.setText ("0") ;
    simule (a) ;
    // At zero decimals the value still prints as a double, so 0.125 shows "0.0".
    assertEquals ("0.0", a.T.lbl [1] [1].getText()) ;
    assertEquals ("1.0", a.T.lbl [3] [2].getText()) ;
    a.T.tarrondi.setText ("-1") ;
    simule (a) ;
    assertEquals ("-1", a.T.tarrondi.getText()) ;
    // A negative setting is kept in the field and leaves values unrounded.
    assertEquals ("0.125", a.T.lbl [1] [1].getText()) ;
  } // arrondi

  @Test
  public void champsHorsLimites () {
    ab a = lance() ;
    a.T.tnsimul.setText ("") ;
    a.T.tnkhi2.setText ("-5") ;
    a.T.tp.setText ("1.5") ;
    a.T.tq.setText ("-0.2") ;
    a.TBL.tnclasses.setText ("0") ;
    a.TBL.tmult.setText ("x") ;
    a.TBL.tseuil.setText ("100") ;
    simule (a) ;
    assertEquals ("100", a.T.tnsimul.getText()) ;
    assertEquals ("1000", a.T.tnkhi2.getText()) ;
    assertEquals ("1.0", a.T.tp.getText()) ;
    assertEquals ("0.0", a.T.tq.getText()) ;
    // p is held to 1.0 and q to 0.0, so the first row is all zero.
    tableau (a, "0.0", "0.0", "0.0", "1.0", "0.0", "1.0", "1.0", "0.0", "1.0") ;
    // Zero classes become 20, and the unreadable mult "x" becomes 1.0.
    assertEquals (20, a.TBL.nclasses) ;
    assertEquals ("1.0", a.TBL.tmult.getText()) ;
    assertEquals ("10.0", a.TBL.tseuil.getText()) ;
    a.T.tq.setText ("0.5") ;
    a.TBL.tseuil.setText ("5") ;
    simule (a) ;
    // A threshold of 5 is kept, unlike 100, which becomes 10.
    assertEquals (5., a.TBL.seuil, 0.) ;
  } // champsHorsLimites

  @Test
  public void classesMedianeSeuils () {
    ab a = lance() ;
    a.TBL.tnclasses.setText ("4") ;
    a.TBL.tmax.setText ("1") ;
    // Values set directly skip the simulation, and Ok only classifies them.
    a.D.don.valeurs = new double[] {0.9, 0.25, 1.0, 0.0, 0.74, 0.5, 0.1,
        0.3, 0.2, 0.6} ;
    ok (a) ;
    BufferedImage im = peint (a) ;
    // The ten values count 3+2+3+1 = 9, because 1.0 equals max and lands in no class.
    assertArrayEquals (new int[] {3, 2, 3, 1}, Arrays.copyOf (a.D.histogramme, 4)) ;
    // Sorted, the 5th and 6th values are 0.3 and 0.5, and with an even count the median is their
    // mean, 0.4.
    assertEquals (0.4, a.D.med, 1e-12) ;
    // seuils à 10 % : la première valeur et l'avant-dernière, 0.9, tracée en rouge
    assertEquals (0xff0000,
        im.getRGB ((int) (0.9 * im.getWidth()), im.getHeight() / 2) & 0xffffff) ;
    a.D.don.valeurs = new double[] {0.3, 0.1, 0.2} ;
    ok (a) ;
    peint (a) ;
    // With an odd count the middle sorted value, 0.2, is the median.
    assertEquals (0.2, a.D.med, 0.) ;
  } // classesMedianeSeuils
} // classe abTest
