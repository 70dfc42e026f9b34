/*
 * Simulates a 2x2 contingency table many times under independence and shows the distribution of a
 * normalised chi-square statistic as a histogram. It runs as an applet or as an application
 * through main. The top panel (tableau) holds the sample size, the number of repetitions, p, q and
 * the rounding, and shows the theoretical cell probabilities. The bottom panel (table) holds the
 * histogram settings and a text summary, and the canvas (dessin) draws the histogram. "simule"
 * reads both panels and draws a fresh series (donnees). "Ok" only re-bins the series already
 * drawn. The inner classes read each other's fields through T, TBL and D, so init must create them
 * in that order.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;

// test du khi2, une application, rempli une grille 2x2 selon
// une loi binomiale à partir de probabilités de p et q.
// calcul le khi2 des données utilisées comme si elles étaient observées.
// effectue nkhi2 fois la simulation et trace l'histogramme.

public class ab extends Applet {

    static final long serialVersionUID = 180218L ;

  // le panneau regroupant tous les paramètres du test
  protected class tableau extends Panel implements ActionListener {

    static final long serialVersionUID = 180218L ;

    double p, q ;              // probas de A et de B (resp.)
    /**
     * theo[i][j] has rows B, not-B, total and columns A, not-A, total; each cell is shown in
     * lbl[i+1][j+1].
     */
    double[][] theo ;          // les probas théoriques
    int nsimul, nkhi2, arrond ;
    /**
     * Set only when arrond is 0 or more; sarrondi uses it only in that case.
     */
    double darrond ;           // 10 ** arrond

    TextField tnsimul, tnkhi2, tarrondi, tp, tq ;
    Button simule ;
    GridBagLayout gbl ;
    GridBagConstraints gbc ;

    Label[][] lbl ;

    /**
     * Uses whatever gbc holds at call time, so the order of calls and gbc changes in the
     * constructor defines the grid.
     */
    private void ajoutlbl (String txt) {
      Label l ;
      l = new Label (txt) ;
      l.setBackground (Color.lightGray) ;
      gbl.setConstraints (l, gbc) ;
      add (l) ;
    } // ajoutlbl

    private TextField ajouttf (int val) {
      TextField tf ;
      tf = new TextField (Integer.toString (val)) ;
      gbl.setConstraints (tf, gbc) ;
      add (tf) ;
      return tf ;
    } // ajouttf

    private TextField ajouttfd (double val) {
      TextField tf ;
      tf = new TextField (Double.toString (val)) ;
      gbl.setConstraints (tf, gbc) ;
      add (tf) ;
      return tf ;
    } // ajouttfd

    private Button ajoutb (String txt) {
      Button b ;
      b = new Button (txt) ;
      b.addActionListener (this) ;
      gbl.setConstraints (b, gbc) ;
      add (b) ;
      return b ;
    } // ajoutb

    public tableau (int nsimul, int nkhi2, double p,
        double q, int arrond) {
      this.nsimul = nsimul ;
      this.nkhi2 = nkhi2 ;
      this.p = p ; this.q = q ;
      this.arrond = arrond ;
      setFont (new Font ("Arial", Font.PLAIN, 10)) ;
      gbl = new GridBagLayout() ;
      gbc = new GridBagConstraints() ;
      setLayout (gbl) ;
      gbc.fill = GridBagConstraints.BOTH ;
      tnsimul = ajouttf (nsimul) ;
      ajoutlbl (" simulations effectuées ") ;
      tnkhi2 = ajouttf (nkhi2) ;
      ajoutlbl (" fois; p = ") ;
      tp = ajouttfd (p) ;
      ajoutlbl (" q = ") ;
      tq = ajouttfd (q) ;
      ajoutlbl ("; déc.") ;
      if (arrond >= 0) darrond = Math.pow (10, arrond) ;
      tarrondi = ajouttf (arrond) ;
      // REMAINDER makes the button end the parameter row, so the probability table starts on a new
      // row.
      gbc.gridwidth = GridBagConstraints.REMAINDER ;
      simule = ajoutb ("simule") ;

      // les probas théoriques
      lbl = new Label [4] [4] ;

      gbc.weightx = 1 ;
      gbc.gridwidth = 1 ;
      lbl [0] [0] = tajoutlbl ("", Color.yellow) ;
      lbl [0] [1] = tajoutlbl ("A", Color.yellow) ;
      // The header widths 1, 2 and 3 are repeated by talb, so each column lines up with its
      // header.
      gbc.gridwidth = 2 ;
      lbl [0] [2] = tajoutlbl ("NA", Color.yellow) ;
      gbc.gridwidth = 3 ;
      lbl [0] [3] = tajoutlbl ("Total", Color.yellow) ;
      gbc.gridwidth = GridBagConstraints.REMAINDER ;
      tajoutlbl (
          "                    ", Color.lightGray) ;

      talb (1, "B") ;
      talb (2, "NB") ;
      // The last row takes all remaining vertical space.
      gbc.gridheight = GridBagConstraints.REMAINDER ;
      talb (3, "Total") ;

      theo = new double [3] [3] ;

     // Needs lbl fully built, because it writes into lbl[1..3][1..3].
     theomaj () ;
    } // tableau

    /**
     * Builds row l: a yellow header and three blank white cells with widths 1, 2 and 3, matching
     * the header row; a grey filler closes the row.
     */
    private void talb (int l, String txt) {
      gbc.gridwidth = 1 ;
      lbl [l] [0] = tajoutlbl (txt, Color.yellow) ;
      lbl [l] [1] = tajoutlbl (
          "                    ", Color.white) ;
      gbc.gridwidth = 2 ;
      lbl [l] [2] = tajoutlbl (
          "                    ", Color.white) ;
      gbc.gridwidth = 3 ;
      lbl [l] [3] = tajoutlbl (
          "                    ", Color.white) ;
      gbc.gridwidth = GridBagConstraints.REMAINDER ;
      tajoutlbl ("                    ", Color.lightGray) ;
    } // talb

    private Label tajoutlbl (String txt, Color c) {
      Label l ;
      l = new Label (txt) ;
      l.setBackground (c) ;
      gbl.setConstraints (l, gbc) ;
      add (l) ;
      return l ;
    } // tajoutlbl


      /**
       * Joint probabilities are products of the margins (independence). For example, p=0.4 and
       * q=0.7 give rows 0.28/0.42/0.7, 0.12/0.18/0.3 and 0.4/0.6/1.
       */
      private void theomaj () {
      theo [0] [0] = p * q ;
      theo [0] [1] = (1 - p) * q ;
      theo [0] [2] = q ;

      theo [1] [0] = p * (1 - q) ;
      theo [1] [1] = (1 - p) * (1 - q) ;
      theo [1] [2] = 1 - q ;

      theo [2] [0] = p ;
      theo [2] [1] = 1 - p ;
      theo [2] [2] = 1 ;

      for (int i = 0 ; i < 3 ; i++) {
        for (int j = 0 ; j < 3 ; j++) {
          lbl [i + 1] [j + 1].setText (
              sarrondi (theo [i] [j])) ;
        } // for j
      } // for i
    } // theomaj

    /**
     * Keeps the previous value when the text does not parse or is not positive, then writes the
     * kept value back. For example, "-5" with val 100 returns 100 and the field shows "100".
     */
    private int getvali (TextField tf, int val) {
      int old = val ;
      try {
        val = Integer.parseInt (tf.getText()) ;
      } catch (NumberFormatException e) {} ;
      if (val <= 0) val = old ;
      tf.setText (Integer.toString (val)) ;

      return val ;
    } // getvali

    /**
     * Accepts any parsable double, negatives included; callers do their own range checks.
     */
    private double getvald (TextField tf, double val) {
      double old = val ;
      try {
        val = (new Double (tf.getText())).doubleValue() ;
      } catch (NumberFormatException e) {} ;
      tf.setText (Double.toString (val)) ;

      return val ;
    } // getvald

    /**
     * Rounds half up to arrond decimals, e.g. 0.28 with arrond 3 gives floor(280.5)/1000 = 0.28. A
     * negative arrond leaves the value unrounded.
     */
    private String sarrondi (double val) {
      if (arrond >= 0) val =
          Math.floor (val * darrond + 0.5) / darrond ;
      return (Double.toString (val)) ;
    } // sarrondi

    public void actionPerformed (ActionEvent e) {
      // Also reads the bottom panel's fields, so one click applies every setting before the new
      // draw.
      if (e.getSource() == simule) {
        // on récupère tout
        TBL.nclasses = getvali (TBL.tnclasses,
            TBL.nclasses) ;
        TBL.max = getvald (TBL.tmax, TBL.max) ;
        TBL.mult = getvald (TBL.tmult, TBL.mult) ;
        double v = getvald (TBL.tseuil, TBL.seuil) ;
        // The threshold must lie strictly between 0 and 100; otherwise the field reverts to the
        // current value.
        if (v > 0. && v < 100.) {
          TBL.seuil = v ;
        } else TBL.tseuil.setText (Double.toString (
            TBL.seuil)) ;

        // Parsed directly first, so the later getvali call sees the same number as its old value
        // and keeps 0 or a negative. A negative value turns rounding off and leaves darrond
        // unchanged.
        try {
          arrond = Integer.parseInt (tarrondi.getText()) ;
        } catch (NumberFormatException pb) {} ;
        if (arrond >= 0) darrond = Math.pow (10, arrond) ;

        nsimul = getvali (tnsimul, nsimul) ;
        nkhi2 = getvali (tnkhi2, nkhi2) ;
        arrond = getvali (tarrondi, arrond) ;
        p = getvald (tp, p) ;
        // Clamps to [0,1], e.g. 1.5 becomes 1 and the field is updated to match.
        p = Math.min (1, Math.max (p, 0)) ;
        tp.setText (Double.toString (p)) ;
        q = getvald (tq, q) ;
        q = Math.min (1, Math.max (q, 0)) ;
        tq.setText (Double.toString (q)) ;

        // Must come before new donnees, which reads T.theo as well as nsimul and nkhi2.
        theomaj () ;
        TBL.ta.setText ("SIMULATION EN COURS ...") ;
        // Draws all nkhi2 samples at once, inside the event handler.
        D.don = new donnees() ;
        // Copies the new settings into D and clears its classes before repainting.
        D.init() ;
        // tok was left true by the previous full repaint, so this redraw shows the histogram
        // growing value by value.
        D.retrace = TBL.retrace = true ;
        D.repaint() ;
        TBL.repaint() ;
      } // if action de l'utilisateur
    } // actionPerformed

    public String getAppletInfo () {
      return ("ab.java par d. Lambert") ;
    } // getAppletInfo
  } // classe tableau

  // le panneau contenant tous les paramètres sur l'histogramme
  protected class table extends Panel
                        implements ActionListener {

    static final long serialVersionUID = 180218L ;

    TextArea ta ;
    /**
     * Set by either button, and by the canvas when it is resized; paint rebuilds the text only
     * when it is set.
     */
    boolean retrace ;
    int nclasses ;
    /**
     * min is fixed at construction; the panel has no field for it.
     */
    double min, max, mult, seuil ;
    TextField tnclasses, tmax, tmult, tseuil ;
    Button ok ;
    GridBagLayout gbl ;
    GridBagConstraints gbc ;

    /**
     * Unlike the helper in tableau, it returns the label without adding it; callers add it.
     */
    private Label ajoutlbl (String txt) {
      Label l ;
      l = new Label (txt) ;
      l.setBackground (Color.lightGray) ;
      gbl.setConstraints (l, gbc) ;
      return l ;
    } // ajoutlbl

    private TextField ajouttf (int val) {
      TextField tf ;
      tf = new TextField (Integer.toString (val)) ;
      gbl.setConstraints (tf, gbc) ;
      add (tf) ;
      return tf ;
    } // ajouttf

    /**
     * Returns the field without adding it; the caller adds it.
     */
    private TextField ajoutd (double val) {
      TextField tf ;
      tf = new TextField (Double.toString (val)) ;
      gbl.setConstraints (tf, gbc) ;
      return tf ;
    } // ajoutd

    public table (double min, double max,
          int nclasses) {
      this.min = min ;
      this.max = max ;
      this.nclasses = nclasses ;
      mult = 1 ;
      seuil = 10 ;
      setFont (new Font ("Arial", Font.PLAIN, 10)) ;
      gbl = new GridBagLayout() ;
      gbc = new GridBagConstraints() ;
      setLayout (gbl) ;
      setBackground (Color.lightGray) ;

      gbc.fill = GridBagConstraints.HORIZONTAL ;
      gbc.weightx = 1 ;
      add (tnclasses = ajouttf (nclasses)) ;
      gbl.setConstraints (tnclasses, gbc) ;
      add (ajoutlbl (" classes; max ")) ;

      add (tmax = ajoutd (max)) ;
      add (ajoutlbl ("; d2 multiplié par ")) ;
      add (tmult = ajoutd (mult)) ;
      add (ajoutlbl (" seuil ")) ;
      add (tseuil = ajoutd (seuil)) ;
      add (ajoutlbl (" % ")) ;

      add (ok = new Button ("Ok")) ;
      ok.addActionListener (this) ;
      // Constraints are set after the change, so only the button gets REMAINDER and it ends the
      // row.
      gbc.gridwidth = GridBagConstraints.REMAINDER ;
      gbl.setConstraints (ok, gbc) ;

      add (ta = new TextArea ("", 3, 50,
              TextArea.SCROLLBARS_HORIZONTAL_ONLY)) ;
      gbc.gridwidth = GridBagConstraints.REMAINDER ;
      gbc.gridheight = GridBagConstraints.REMAINDER ;
      gbl.setConstraints (ta, gbc) ;

      retrace = false ;
    }  // table

    /**
     * Writes one line of class intervals "[low;high[" and a second line of counts, separated by
     * tabs. It uses D's copies of min, max and nclasses, e.g. "[0.0;0.002[" for 0, 0.04, 20
     * classes and 3 decimals. D.init must have run so that D's arrays hold at least nclasses
     * entries.
     */
    public void paint (Graphics g) {
      if (retrace) {
        retrace = false ;
        String t = "" ;
        for (int i = 0 ; i < nclasses ; i++) {
          t = t + "[" + T.sarrondi (D.ref [i]) +
                  ";" + 
                  T.sarrondi (
                      D.min + (D.max - D.min)
                    * (i + 1) / D.nclasses) +
                  "[\t" ;
        } // for i
        t += "\n" ;
        for (int i = 0 ; i < nclasses ; i++) {
          t = t + Integer.toString (
              D.histogramme [i]) + "\t" ;
        } // for i
        ta.setText (t) ;
      } // retrace
    } // paint


    private int getvali (TextField tf, int val) {
      int old = val ;
      try {
        val = Integer.parseInt (tf.getText()) ;
      } catch (NumberFormatException e) {} ;
      if (val <= 0) val = old ;
      tf.setText (Integer.toString (val)) ;

      return val ;
    } // getvali


    private double getvald (TextField tf, double val) {
      double old = val ;
      try {
        val = (new Double (tf.getText())).
                       doubleValue() ;
      } catch (NumberFormatException e) {} ;
      tf.setText (Double.toString (val)) ;

      return val ;
    } // getvald


    /**
     * Only re-bins the values already drawn; no new simulation happens here.
     */
    public void actionPerformed (ActionEvent evt) {
      if (evt.getSource() == ok) {
        // on récupère tout
        nclasses = getvali (tnclasses, nclasses) ;
        max = getvald (tmax, max) ;
        mult = getvald (tmult, mult) ;
        double v = getvald (tseuil, seuil) ;
        if (v > 0. && v < 100.) {
          seuil = v ;
        } else tseuil.setText (Double.toString (
            seuil)) ;

        // on efface ce qui était dessine auparavant
        D.init() ;
        // Turns off the value-by-value animation for this redraw; the next full repaint sets tok
        // back to true.
        D.tok = false ;
        D.retrace = retrace = true ;
        D.repaint() ;
        repaint() ;
      } // if ok
    } // actionPerformed
  } // classe table

  // le panneau graphique affichant l'histogramme et ses données
  protected class dessin extends Canvas {

    static final long serialVersionUID = 180218L ;

    /**
     * Offscreen buffer; g draws into it and paint copies it to the screen.
     */
    Image img ;
    Graphics g ;
    /**
     * hmax is the largest class count and sets the vertical scale.
     */
    int w, h, hmax, nclasses, nvaleurs, nval ;
    int[] histogramme ;
    /**
     * ref[i] is the lower bound of class i.
     */
    double[] ref ;
    double min, max, mult, dv, med, seuil, moy, variance ;
    /**
     * retrace forces the counts to be rebuilt; tok makes that rebuild animate.
     */
    boolean retrace, tok ;
    String surl, msg ;
    donnees don ;

    private void majvar () {
      min = TBL.min ;
      max = TBL.max ;
      nclasses = TBL.nclasses ;
      mult = TBL.mult ;
      seuil = TBL.seuil ;
      nvaleurs = T.nkhi2 ;
      nval = T.nsimul ;
    } // majvar

    /**
     * The series drawn here is overwritten with -1. paint treats -1 in valeurs[0] as "no data
     * yet", because real statistics are never negative.
     */
    public dessin () {
      don = new donnees() ;
      for (int i = 0 ; i < don.valeurs.length ; i++) don.valeurs [i] = -1. ;
      tok = true ;
      init () ;
    } // dessin

    /**
     * The arrays only grow, and only the first nclasses entries are used. With the defaults 0,
     * 0.04 and 20, ref is 0, 0.002, 0.004 and so on.
     */
    private void init() {
      // initialisations noms de variables
      majvar() ;
      if (histogramme == null || nclasses >
          histogramme.length) {
        histogramme = new int [nclasses] ;
        ref = new double [nclasses] ;
      } // le histogramme a besoin d'être agrandi
      for (int i = 0 ; i < nclasses ; i++) {
        histogramme [i] = 0 ;
        ref [i] = min + (max - min) * i / nclasses ;
      } // for i
      hmax = 0 ;
    } // init

    /**
     * Skips the background clear, because paint always covers the whole area from the buffer.
     */
    public void update (Graphics g) {
      paint (g) ;
    } // update

    public void message (Graphics g, String s) {
      // affichage d'un message
      g.setColor (Color.black) ;
      g.drawString (s, 10, 10) ;
    } // message


    /**
     * Scales so the tallest bar is h-100 pixels high, leaving room at the top for text. Bar width
     * is an integer division, e.g. w=500 and 20 classes give 25 pixels.
     */
    private void painthisto (Graphics g) {
      g.setColor (Color.black) ;
      g.drawRect (0, 0, w - 1, h - 1) ;
      g.setColor (Color.blue) ;

      int wi = w / nclasses ;
      double facth = (double)(h - 100) / hmax ;
      for (int i = 0 ; i < nclasses ; i++) {
        int r = (int)(facth * histogramme [i]) ;
        g.drawRect (wi * i, h - r - 1, wi,
            r + 1) ;
      } // for
      // affichage de la hauteur max dans l'histogramme
      g.setColor (Color.black) ;
      // The y of the tallest bar's top; the tick and the count label mark it.
      int rmax = h - (int)(facth * hmax) - 1 ;
      g.drawString (Integer.toString (hmax), 0,
          rmax) ;
      g.drawLine (20, rmax, 40, rmax) ;
    } // painthisto

    // le dessin se fait dans l'image img (via g), puis est recopié sur ecran
    public void paint (Graphics ecran) {
      // The buffer is rebuilt on the first paint and after each resize, which also forces both
      // displays to redraw.
      if (img == null || w != getSize().width ||
          h != getSize().height) {
        w = getSize().width ; h = getSize().height ;
        img = createImage (w, h) ;
        g = img.getGraphics() ;
        g.setColor (Color.white) ;
        g.fillRect (0, 0, w, h) ;
        TBL.retrace = retrace = true ;
      } // if taille de fenêtre a changé
      // Counts are rebuilt from don.valeurs each time, so new bounds or a new multiplier apply
      // without a new draw.
      if (retrace) {
        // l'histogramme demande d'être retracé complètement
        retrace = false ;
        hmax = 0 ;
        for (int i = 0 ; i < nclasses ; i++) histogramme [i] = 0 ;
        g.setColor (Color.white) ;
        g.fillRect (0, 0, w, h) ;
        // calcul de l'histogramme
        variance = moy = med = dv = 0. ;
        int i ;
        for (i = 0 ; i < don.valeurs.length ; i++) {
          dv = don.valeurs [i] ;
          // The mean and variance are taken on the scaled values. A multiplier equal to nsimul
          // turns each value into the chi-square itself.
          dv *= mult ;
          moy += dv ;
          variance += dv * dv ;
          // Classes cover the half-open range [min,max); values outside it count in the mean and
          // variance but in no class.
          if (dv >= min && dv < max) {
            // valeur dans les limites de l'histogramme
            // recherche de la classe où est dv
            int j ;
            // Stops at the first bound above dv, then steps back one. Since dv >= ref[0], j is at
            // least 0. For example, dv=0.005 with step 0.002 stops at j=3 and bins into class 2.
            for (j = 0 ; j < nclasses &&
                dv >= ref [j] ; j++) ;
            j-- ;
            // affectation dans cette classe
            histogramme [j]++ ;
            if (histogramme [j] > hmax)
              hmax = histogramme [j] ;
          } // if placement dans l'histogramme
          // Redraws and copies to the screen after each value, so the histogram is seen growing.
          if (tok) {
            g.setColor (Color.white) ;
            g.fillRect (0, 0, w, h) ;
            painthisto (g) ;
            g.drawString ("d2 x " + mult + " = " + dv, 50, 10) ;
            ecran.drawImage (img, 0, 0, this) ;
          } // if trace au fur et à mesure
        } // for i - calcul de la série
        moy /= don.valeurs.length ;
        // Population variance as E[x²] minus the squared mean.
        variance = variance / don.valeurs.length - moy * moy ;
        tok = true ;
      } // if trace
      g.setColor (Color.black) ;
      g.drawRect (0, 0, w - 1, h - 1) ;
      if (don.valeurs [0] != -1.) {
        // données définies
        // affichage de la médiane
        g.setColor (Color.white) ;
        g.fillRect (0, 0, w, h) ;
        painthisto (g) ;
        // Sorts the series in place; the median and the threshold quantiles below depend on that
        // order.
        qsort (0, don.valeurs.length - 1) ;
        // For length 1000, j=499 and the median averages entries 499 and 500. For length 5, j=1
        // and the median is entry 2.
        int j = don.valeurs.length / 2 - 1 ;
        if (don.valeurs.length % 2 == 0) {
          med = (don.valeurs [j] + don.valeurs [j + 1]) / 2. ;
        } else med = don.valeurs [j + 1] ;
        g.drawString ("médiane = " + med * mult, 50,20) ;
        g.drawString ("moyenne = " + T.sarrondi (moy) +
            " variance = " + variance, 50, 10) ;
        g.setColor (Color.yellow) ;
        // Maps a value in [min,max] linearly onto [0,w] pixels.
        int p = (int) ((med * mult - min) * w
          / (max - min)) ;
        g.drawLine (p, 0, p, h) ;
        // récupération des données



        int imin = (int)(don.valeurs.length * seuil / 100)- 1 ;

        int imax = don.valeurs.length - imin - 2 ;
        // For small series the index can fall below 0. For example, 10 values at 5% give imin=-1,
        // which is clamped to 0 after imax has become 9.
        if (imin < 0) imin = 0 ;
        if (imax >= don.valeurs.length)
              imax = don.valeurs.length - 1 ;
        double vmin = don.valeurs [imin] * mult ;

        double vmax = don.valeurs [imax] * mult ;
        g.setColor (Color.red) ;
        p = (int) ((vmax - min) * w
          / (max - min)) ;

        g.drawLine (p, 0, p, h) ;
        g.setColor (Color.black) ;
        g.drawString ("seuils à " + seuil + "% : " +
           vmin + "; " + vmax, 50, 30) ;
        g.drawString (Double.toString (min), 5, h -2) ;
        String s = Double.toString (max) ;
        // Right-aligns the max label, allowing about 8 pixels per character.
        g.drawString (s, w - s.length() * 8, h - 2) ;
      } // if données définies
      ecran.drawImage (img, 0, 0, this) ;
    } // paint


      /**
       * Sorts don.valeurs between indices j and l inclusive. It partitions around the middle
       * element's value, then recurses on each side that still holds more than one element.
       */
      private void qsort (int j, int l) {
      // algorithme de tri rapide :
      int i = j, k = l ;
      if (l > j) {
        double v = don.valeurs [(j + l) / 2] ;
        while (i <= k) {
          while (i < l && don.valeurs [i] < v)
            i++ ;
          while (k > j && don.valeurs [k] > v)
            k-- ;
          if (i <= k) {
            double w = don.valeurs [i] ;
            don.valeurs [i] = don.valeurs [k] ;
            don.valeurs [k] = w ;
            i++ ; k-- ;
          } // if i <= k
        } // while i <= k
        if (j < k) qsort (j, k) ;
        if (i < l) qsort (i, l) ;
      } // if l > j
    } // qsort

  } // classe dessin


  // sert à fermer la fenêtre à la sortie du programme
  protected static final class fermer extends WindowAdapter {
    /**
     * Ends the whole JVM; attached only to the frame built by main.
     */
    public void windowClosing (WindowEvent e) {
      System.exit (0) ;
    } // windowClosing
  } // classe fermer


  // cette classe contiendra la série statistique
  protected class donnees {

    static final long serialVersionUID = 180218L ;

    /**
     * One statistic per repetition, nkhi2 in all.
     */
    double[] valeurs ;
    /**
     * 2x2 counts: row 0 is B (d1 ≤ q), column 0 is A (d2 ≤ p). Two separate uniforms make rows and
     * columns independent, as in theo.
     */
    double[][] histo ;

    public donnees() {
      // tirage de n fois nval valeurs selon une loi binomiale
      int nkhi2 = T.nkhi2 ;
      int nval = T.nsimul ;
      Random r ;

      r = new Random() ;

      valeurs = new double [nkhi2] ;
      histo = new double [2] [2] ;

      // tirage des n nval_aléatoires
      double dkhi = T.theo [0] [2] * T.theo [1] [2] *
           T.theo [2] [0] * T.theo [2] [1] ;
      for (int i = 0 ; i < nkhi2 ; i++) {
        histo [0] [0] = histo [0] [1] = histo [1] [0] =
                    histo [1] [1] = 0. ;
        // tirage des données
        for (int j = 0 ; j < nval ; j++) {
          double d1 = r.nextDouble() ;
          int k1 = 0, k2 = 0 ;
          // d1 ≤ q with probability q, so row 0 matches theo's B row.
          if (d1 > T.theo [0] [2]) {
        	  k1 = 1;
          };
          double d2 = r.nextDouble() ;
          if (d2 > T.theo [2] [0]) {
        	  k2 = 1;
          };

          histo [k1] [k2]++ ;
        } // for j
        // d2 = det**2 /
        // (total lignes * total colonnes)
        double det = histo [0] [0] * histo [1] [1] -
               histo [0] [1] * histo [1] [0] ;
        // Equals the Pearson chi-square divided by nval. For example, counts 30, 40 / 10, 20 give
        // det=200 and margins 70, 30, 40, 60, so 40000/5040000 ≈ 0.0079; times 100 that is a
        // chi-square of 0.79.
        valeurs [i] = (det * det) / (
          (histo [0] [0] + histo [0] [1]) *
          (histo [1] [0] + histo [1] [1]) *
          (histo [0] [0] + histo [1] [0]) *
          (histo [0] [1] + histo [1] [1])) ;
      } // for i
    } // donnees

  } // classe donnees


  // la classe ab
  tableau T ;
  table TBL ;
  dessin D ;

  // récupère un paramètre de lancement de l'applet
  //  de type entier
  private int gparmi (String operande, int defaut) {
    // Any parse failure or NullPointerException keeps the default; getParameter throws that
    // exception when no applet stub is attached, as when run through main.
    try {
      defaut = Integer.parseInt (getParameter (operande)) ;
    } catch (NumberFormatException pbn) { ; }
    catch (NullPointerException pb0) { ; }
    return defaut ;
  } // gparmi

  // récupère un paramètre de lancement de l'applet
  //  de type réel
  private double gparmd (String operande, double defaut) {
    try {
      // A missing parameter makes the Double constructor throw NullPointerException, which is
      // caught below.
      defaut = (new Double (getParameter (operande))).
                         doubleValue() ;
    } catch (NumberFormatException pbn) { ; }
    catch (NullPointerException pb0) { ; }
    return defaut ;
  } // gparmd



  public void init () {
    // on lance l'application
    int nsimul = gparmi ("nsimul", 100) ;
    int nkhi2 = gparmi ("nkhi2", 1000) ;
    int ndec = gparmi ("ndec", 3) ;
    double min = gparmd ("min", 0.) ;
    double max = gparmd ("max", 0.04) ;
    int nclasses = gparmi ("nclasses", 20) ;
    double p = gparmd ("p", 0.4) ;
    double q = gparmd ("q", 0.7) ;

    // Order matters: donnees, built inside dessin, reads T, and dessin.init reads TBL.
    T = new tableau (nsimul, nkhi2, p, q, ndec) ;
    TBL = new table (min, max, nclasses) ;
    D = new dessin () ;

    setLayout (new BorderLayout()) ;
    add (T, "North") ;
    add (D, "Center") ;
    add (TBL, "South") ;
  } // init


  // pour lancement sous la forme d'une application
  public static void main (String[] argv) {
    ab a = new ab() ;
    // Called by hand because no browser drives the applet's life cycle here.
    a.init() ;
    a.start() ;
    Frame f = new Frame ("ab") ;
    f.addWindowListener (new fermer()) ;
    f.add (a) ;
    f.setSize (500, 400) ;
    f.setVisible (true) ;
  } // main
} // classe ab
