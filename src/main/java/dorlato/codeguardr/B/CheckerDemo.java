package dorlato.codeguardr.B;

import dorlato.codeguardr.CodeChecker;
import dorlato.codeguardr.engine.impl.JavaCodeChecker;

public class CheckerDemo 
{
	public static void main(String[] args) 
	{
		new CheckerDemo().runCheck();
	}
	
	public void runCheck()
	{
		try 
		{
			CodeChecker checker = new JavaCodeChecker();

			checker.generateCheckCode("/Users/demo/Work/Temp/common.js", "/*", "*/" );
			
			boolean res = checker.check("/Users/demo/Work/Temp/common.js", "/*", "*/" );
			
			System.out.println( "<!> check res: " + res );
		} 
		catch (Exception e) 
		{
			// A failure in either step is only printed, and no result line appears in that case.
			e.printStackTrace();
		}
	}
	
}
