/*
 * Sends a file's contents as an HTML email to one address given on the command line. main checks
 * for exactly two arguments and builds a JavaMail session with SMTP authentication backed by the
 * shared Autenticador. It then reads the file into the static buffer sb through definirConteudo
 * and sends the message. Because sb is static and only appended to, each call to definirConteudo
 * adds to whatever earlier calls read.
 */
package email;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendMail {

    static StringBuffer sb = new StringBuffer();

    /**
     * Lê todo conteúdo de um arquivo
     * 
     * @param nArquivo
     *            nome do arquivo a ser lido
     * @return true se o conteúdo foi lido
     */
    public static boolean definirConteudo(String nArquivo) {
        File f = new File(nArquivo);
        if (!f.exists()) {
            System.out.println("Nao ha acesso ao arquivo fornecido");
            return false;
        }
        InputStreamReader is = null;
        try {
            is = new InputStreamReader(new FileInputStream(f));
        } catch (IOException e) {
            System.out.println("OCORREU EXCECAO (InputStream)");
            return false;
        }
        // read returns -1 at end of stream, which ends the loop; up to 1024 chars per pass are
        // appended, decoded with the platform default charset.
        int n = -1;
        char[] b = new char[1024];
        try {
            while ((n = is.read(b, 0, b.length)) > 0) {
                sb.append(b, 0, n);
            }
            is.close();
            return true;
        } catch (IOException ioex) {
            System.out.println("ERRO NA LEITURA DE ARQUIVO DE ENTRADA");
            try {
                is.close();
            } catch (IOException e) {
            }
            return false;
        }
    }

    /**
     * EXEMPLO DE MENSAGEM DE EMAIL CONTENDO "TEXT/HTML"
     * 
     * @param args
     *            nome do arquivo com o conteúdo HTML e endereço de destino
     * @throws MessagingException
     */
    public static void main(String[] args) throws MessagingException {
        if (args.length != 2) {
            System.out
                    .println("USO: java email.SendMail <nome-do-arquivo> <destino>");
            return;
        }
        Properties props = System.getProperties();
        // putIfAbsent keeps a host already set as a system property, for example through
        // -Dmail.smtp.host, and uses this default only otherwise.
        props.putIfAbsent("mail.smtp.host", "smtp.gyn.terra.com.br");

        props.put("mail.smtp.auth", "true");

        // With mail.smtp.auth set to true, the session asks the Autenticador for credentials when
        // it connects.
        Session s = Session.getInstance(props, Autenticador.getInstance());

        MimeMessage msg = new MimeMessage(s);

        msg.setFrom(new InternetAddress("sender@mail.example"));
        msg.setRecipient(Message.RecipientType.TO, new InternetAddress(args[1]));
        msg.setSubject("Notícias (ICC)", "iso-8859-1");
        // The file is read only after the headers are set; if reading fails, main returns without
        // sending.
        if (!definirConteudo(args[0]))
            return;
        msg.setContent(sb.toString(), "text/html; charset=iso-8859-1");
        Transport transport = s.getTransport("smtp");

        // usuario e senha fornecidos pelo Autenticador
        transport.connect();
        try {
            Transport.send(msg);
        } finally {
            transport.close();
        }
        System.exit(0);
    }

}
