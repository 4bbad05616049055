/*
 * Picks a mode by argument count: one argument downloads that URL through testclient.main, two go
 * to compare.main, and none or three or more open the MiniBrowser window.
 */
import javax.swing.SwingUtilities;

public class testit {
    // Verteiler Methode - AufrufManager //
    
    public static void main ( String[] args )  {
        // Exceptions from either entry point are caught here and only printed to standard error.
        try {
            if (args.length == 1){
               testclient.main(args);
            } else if (args.length == 2) {
               compare.main(args);
               } else {
                System.err.println("Starte Mini Browser...");
                System.err.println("Ansere Funktionen: 1 Parameter = Datenabruf, 2 Parameter = Vergleich");

                SwingUtilities.invokeLater(new testclient());
                }
            
        }
        catch (Exception ex) {System.err.println ( ex ); }
        
        }
    }
