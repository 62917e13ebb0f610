package dorlato.codeguardr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dorlato.codeguardr.engine.impl.JavaCodeChecker;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaCodeCheckerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void checkCodeHoldsUntilTheFileChanges() throws Exception {
        File f = tmp.newFile("common.js");
        Files.write(f.toPath(), "function a() { return 1; }\n".getBytes());
        CodeChecker checker = new JavaCodeChecker();
        checker.generateCheckCode(f.getPath(), "/*", "*/");
        assertTrue(checker.check(f.getPath(), "/*", "*/"));

        Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath())).replace("return 1", "return 2").getBytes());
        assertFalse(new JavaCodeChecker().check(f.getPath(), "/*", "*/"));
    }

    @Test
    public void fileWithoutCheckCodeFailsTheCheck() throws Exception {
        File f = tmp.newFile("app.js");
        Files.write(f.toPath(), "/* app.js */\nfunction a() { return 1; }\n".getBytes());
        assertFalse(new JavaCodeChecker().check(f.getPath(), "/*", "*/"));
    }
}
