package email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.mail.PasswordAuthentication;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Roda email.SendMail numa JVM filha (main termina com System.exit) contra um GreenMail que exige
 * autenticacao do usuario professor, senha segredo.
 */
public class SendMailTest {

    /**
     * The rule gives each test a fresh server, so the received-message count covers only that
     * test's runs.
     */
    @Rule
    public GreenMailRule servidor = new GreenMailRule(new ServerSetup(3925, "127.0.0.1", "smtp"))
            .withConfiguration(GreenMailConfiguration.aConfig().withUser("professor", "segredo"));

    /**
     * Merged stdout and stderr of the latest child run; each call to rodar overwrites it.
     */
    private String saida;

    /**
     * Lancador da JVM filha: da ao Autenticador as credenciais no lugar dos dialogos e chama
     * SendMail.main.
     */
    public static void main(String[] args) throws Exception {
        // Writes the private field directly so the child never opens dialogs; renaming the field
        // makes this throw.
        Field pa = Autenticador.class.getDeclaredField("pa");
        pa.setAccessible(true);
        pa.set(Autenticador.getInstance(), new PasswordAuthentication("professor", "segredo"));
        SendMail.main(args);
    }

    private int rodar(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "-Dfile.encoding=UTF-8",
                "-Dmail.smtp.host=127.0.0.1", "-Dmail.smtp.port=3925", "email.SendMailTest"));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The output is read to the end before waitFor, so a full pipe cannot block the child.
        saida = new String(p.getInputStream().readAllBytes());
        return p.waitFor();
    }

    @Test
    public void enviaOArquivoComoHtml() throws Exception {
        File f = File.createTempFile("pagina", ".html");
        f.deleteOnExit();
        String html = "<h1>Notícias</h1><p>aula amanhã</p>";
        Files.writeString(f.toPath(), html, StandardCharsets.UTF_8);
        // saida is the failure message, so the child's output shows when the exit code is not 0.
        assertEquals(saida, 0, rodar(f.getPath(), "aluno@example.com"));
        MimeMessage[] recebidas = servidor.getReceivedMessages();
        assertEquals(1, recebidas.length);
        assertEquals("sender@mail.example", recebidas[0].getFrom()[0].toString());
        assertEquals("aluno@example.com", recebidas[0].getAllRecipients()[0].toString());
        assertEquals("Notícias (ICC)", recebidas[0].getSubject());
        assertTrue(recebidas[0].getContentType().startsWith("text/html"));
        assertTrue(recebidas[0].getContent().toString().contains(html));
    }

    @Test
    public void argumentosErradosOuArquivoAusenteNaoEnviamNada() throws Exception {
        // With one argument, SendMail still exits with code 0 after printing the usage line.
        assertEquals(0, rodar("aluno@example.com"));
        assertTrue(saida.contains("USO: java email.SendMail <nome-do-arquivo> <destino>"));
        // The exit code is ignored here; only the printed message is checked.
        rodar("nao-existe.html", "aluno@example.com");
        assertTrue(saida.contains("Nao ha acesso ao arquivo fornecido"));
        assertEquals(0, servidor.getReceivedMessages().length);
    }
}
