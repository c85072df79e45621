/*
 * Supplies SMTP login credentials to JavaMail through one shared Authenticator, asking the user
 * with Swing dialogs the first time they are needed and returning the same PasswordAuthentication
 * afterwards.
 */
package email;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.swing.JOptionPane;

public class Autenticador extends Authenticator {

  private PasswordAuthentication pa = null;

  private static Autenticador instancia = null;

  private Autenticador() {

  }

  public static Autenticador getInstance() {
    if (instancia == null)
      instancia = new Autenticador();
    return instancia;
  }

  public PasswordAuthentication getPasswordAuthentication() {
    if (pa == null) {
      // credenciais pedidas uma unica vez e reaproveitadas
      String n = JOptionPane.showInputDialog("username");
      String s = JOptionPane.showInputDialog("senha");
      // A cancelled dialog gives null for that field.
      pa = new PasswordAuthentication(n, s);
    }
    return pa;
  }
}
