// Stand-in for an applet host: no appletviewer runs on a current JDK. It hands ab the launch
// parameters given as name=value arguments through getParameter, then shows it as ab.main does.

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.net.URL;
import java.util.HashMap;

public class AppletViewer implements AppletStub {

  HashMap<String, String> parms = new HashMap<String, String>() ;

  public AppletViewer (String[] argv) {
    for (String a : argv) {
      int i = a.indexOf ('=') ;
      if (i > 0) parms.put (a.substring (0, i), a.substring (i + 1)) ;
    } // for a
  } // AppletViewer

  public String getParameter (String nom) {
    return parms.get (nom) ;
  } // getParameter

  public boolean isActive () { return true ; }
  public URL getDocumentBase () { return null ; }
  public URL getCodeBase () { return null ; }
  public AppletContext getAppletContext () { return null ; }
  public void appletResize (int width, int height) { }

  public static void main (String[] argv) {
    ab a = new ab() ;
    a.setStub (new AppletViewer (argv)) ;
    a.init() ;
    a.start() ;
    Frame f = new Frame ("ab") ;
    f.addWindowListener (new ab.fermer()) ;
    f.add (a) ;
    f.setSize (500, 400) ;
    f.setVisible (true) ;
  } // main
} // classe AppletViewer
