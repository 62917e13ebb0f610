package dorlato.codeguardr;

import dorlato.codeguardr.A.Base64Codec;
import dorlato.codeguardr.A.ByteArrays;
import dorlato.codeguardr.A.DebugLog;
import dorlato.util.HexUtil;
import dorlato.codeguardr.engine.A.CheckerConfig;
import dorlato.codeguardr.engine.impl.JavaCodeChecker;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public abstract class CodeChecker 
{
	private static final String checkerName = "CodeChecker";
	
	protected static final String productName = "CodeGuardR";

protected static final String version = "1.0";
	
    // The CodeChecker response will be generated using this rule.
    protected String rule;
    
    // SHA-256 hash of the checked file contents.
    protected byte[] hash;
    
    protected CheckerConfig engine;
    
    private static final String NEWLINE = "\n";
    
    private static final byte[] NEWLINE_BYTES = NEWLINE.getBytes();
    
    /**
     * Sets the rule and configures the check engine.
     * 
     * @param rules
     */
    void init(String rules)
    {
    	this.rule = rules;
    	
    	DebugLog.debug(checkerName, " init, rule: " + this.rule);

    	String[] hashAlgorithms = {"SHA-256", "SHA1", "MD5"};
    	String[] combiAlgorithms = {"HmacSHA256",  "HmacSHA1", "CONCAT", "XOR", "OR", "HmacMD5", "AND"};

    	CheckerConfig e = new CheckerConfig();
    	e.setHashCount(hashAlgorithms.length);
    	e.setCombiCount(combiAlgorithms.length);
    	e.setMinIteration(2);
    	e.setMaxIteration(5);
    	e.setHashAlgs(hashAlgorithms);
    	e.setCombiAlgs(combiAlgorithms);
    	engine = e;
    }

    
	/** Generate a random string to be used as a CODE guard token. */
    private static String randomToken(int length, boolean isAppend)
    {
        Random random = new SecureRandom();
        byte[] bytes = new byte[length];
        
        random.nextBytes(bytes);

        // Base64 encode the token and cut it to the requested length.
        String retValue = Base64Codec.encode(bytes).substring(0, length);
        
        if (isAppend) 
        {
            // Get rid of the Base64 characters '+' and '/'.
            retValue = retValue.replaceAll("\\+", "X");
            retValue = retValue.replaceAll("/", "O");
        }
        
        return retValue;
    }

    private String generateResponse(byte[] bytes)
    {
    	byte[] errorArray = "ERROR".getBytes();
    	
        try 
        {
            // Hash the file contents.
            MessageDigest hasher = MessageDigest.getInstance("SHA-256");
            hasher.update(bytes);
            this.hash = hasher.digest();
        } 
        catch (NoSuchAlgorithmException e) 
        {
            this.hash = errorArray;
        }
        
        DebugLog.debug(checkerName, "generateResponse, set hash: " + HexUtil.encode(this.hash));

        // The first 30 characters of the token key the engine, the last 10 are the response.
        String randomToken = randomToken(40, false);
        String engineKey = randomToken.substring(0, 30);
        byte[] response = randomToken.substring(30).getBytes();
        
        CodeChecker engine = new JavaCodeChecker();
        engine.init(engineKey);
        
        String validationData = engine.generateValidationData(response, this.hash);

        return randomToken + validationData;
    }

    public abstract String generateValidationData(byte[] response, byte[] hash);
    
    public boolean check(String pathname, String ruleForResponse, String ruleForChecking)
    	throws IOException
    {
       byte[] contents;
        
        FileInputStream fis = new FileInputStream(pathname);
        try
        {
            int inputLength = fis.available();
     
            contents = new byte[inputLength];
            fis.read(contents);
        }
        finally
        {
            fis.close();
        }
        
        // The first line holds the check code, the rest is the original file.
        int offsetOfNewline = ByteArrays.indexOf(contents, NEWLINE_BYTES);
        if (offsetOfNewline < 0)
        {
            return false;
        }
        byte[] response = ByteArrays.subArray(contents, 0, offsetOfNewline);
        byte[] jar = ByteArrays.subArrayFrom(contents, offsetOfNewline + 1);

        try 
        {
            MessageDigest hasher = MessageDigest.getInstance("SHA-256");
        	hasher.update(jar);


            this.hash = hasher.digest();
        } 
        catch (NoSuchAlgorithmException e) 
        {
            this.hash = "ERROR".getBytes();
        }
        
        // Skip the response rule prefix and cut the check code at the checking rule.
        byte[] ruleForResponseBytes = ruleForResponse.getBytes();
        byte[] ruleTemp = ByteArrays.subArrayFrom(response, ruleForResponseBytes.length);
        
        int stopAt = ByteArrays.indexOf(ruleTemp, ruleForChecking.getBytes());
        if (stopAt < 0)
        {
            return false;
        }
        
        ruleTemp = ByteArrays.subArray(ruleTemp, 0, stopAt);
 
        // Engine key, response and stored validation data.
        String messageInArray = new String(ruleTemp);
        if (messageInArray.length() < 40)
        {
            return false;
        }
        String correctEngineKey = messageInArray.substring(0, 30);
        byte[] correctResponse = messageInArray.substring(30, 40).getBytes();
        String testData = messageInArray.substring(40);
        
        CodeChecker engine = new JavaCodeChecker();
        engine.init(correctEngineKey);
        
        String validationData = engine.generateValidationData(correctResponse, this.hash);
       
        // Check the computed data against the stored data. If they are the same,
        // then the file is untampered.
        if (testData != null && testData.equals(validationData))
        {
            return true;
        } 
        else 
        {
            return false;
        }
    }

    public void generateCheckCode(String pathname, String ruleForResponse, String ruleForChecking)
    	throws IOException
    {
        byte[] inputData;
        FileInputStream fis = new FileInputStream(pathname);
        try
        {
            int inputLength = fis.available();
     
            inputData = new byte[inputLength];
            fis.read(inputData);
        }
        finally
        {
            fis.close();
        }
        
        String response = ruleForResponse + generateResponse(inputData) + ruleForChecking + NEWLINE;
        
        // Output the rule and response as the first line of the file.
        byte[] output  = ByteArrays.concat(response.getBytes(), inputData);
                
        FileOutputStream fos = new FileOutputStream(pathname);
        try
        {
            fos.write(output);
        }
        finally
        {
            fos.close();
        }
    }
}
