/*
 * Derives a Base64 validation string from a challenge and a code hash, driven by the inherited
 * rule string and engine settings. A SHA1 of the challenge's first half, framed by fixed markers,
 * picks offsets into rule. The characters at those offsets choose two hash algorithms, a round
 * count and a sequence of combine algorithms. The code hash is first merged with the challenge,
 * then repeatedly hashed twice and recombined through Combiner.
 */
package dorlato.codeguardr.engine.impl;

import dorlato.codeguardr.A.Base64Codec;
import dorlato.codeguardr.A.ByteArrays;
import dorlato.codeguardr.A.DebugLog;
import dorlato.util.HexUtil;
import dorlato.codeguardr.CodeChecker;

public class JavaCodeChecker extends CodeChecker
{
	
	private static final String LOG_TAG = "JavaCodeChecker";
	
	@Override
	public String generateValidationData(byte[] challengeBytes, byte[] codeHash) 
	{
		String serverValidationData = "";
		try 
		{
			DebugLog.debug("JavaCodeChecker", "challengeBytes: " + HexUtil.toString(challengeBytes) );
			
			// Rounds up, so a 7-byte challenge contributes its first 4 bytes.
			int halfLength = challengeBytes.length % 2 == 0 ? challengeBytes.length / 2 : challengeBytes.length / 2 + 1;
			byte[] headBytes = ByteArrays.subArray( challengeBytes, 0, halfLength );
			byte[] halfChallenge = ByteArrays.concat(ByteArrays.concat("CodeGuardR".getBytes("UTF-8"), headBytes), "1.0".getBytes("UTF-8"));
			
			DebugLog.debug("JavaCodeChecker", "halfChallenge: " + HexUtil.toString(halfChallenge) );
			
			byte[] digestValue = HashDigest.digest("SHA1", halfChallenge);
			
			DebugLog.debug("JavaCodeChecker", "digest: " + HexUtil.toString(digestValue) );

			// The first three digest bytes, read unsigned, become offsets 0..9, e.g. 0xFF gives
			// 255 % 10 = 5.
			int index1 = (digestValue[0] & 0xff) % 10;
			int index2 = (digestValue[1] & 0xff) % 10;
			int index3 = (digestValue[2] & 0xff) % 10;
			
			DebugLog.debug("JavaCodeChecker", "index1: " + index1 + ", index2: " + index2 + ", index3: " + index3 );

			// Reads rule at index1 and index1+1 for the two hash choices, and at index1+2+index2
			// for the count, so rule needs at least 21 characters. hashCount must not exceed the
			// length of the hash list.
			int hash1Index = rule.charAt(index1++) % engine.getHashCount();
			int hash2Index = rule.charAt(index1++) % engine.getHashCount();
			char countValue = rule.charAt(index1 + index2);
			DebugLog.debug("JavaCodeChecker", "countValue: " + (int)countValue + ", idx: " + (index1 + index2));
			DebugLog.debug("JavaCodeChecker", "maxIter: " + engine.getMaxIteration() + ", minIter: " + engine.getMinIteration() );
			
			index1 += index2 + 1;

			// Maps the character into [min, max], e.g. with min 3 and max 5, 'A' (65) gives 65 % 3
			// + 3 = 5 rounds.
			countValue = (char) ((countValue % (engine.getMaxIteration() - engine.getMinIteration() + 1)) + engine.getMinIteration());
			DebugLog.debug("JavaCodeChecker", "re-countValue: " + (int)countValue);

			int count = (int) countValue;

			int[] combiInts = new int[count];

			DebugLog.debug("JavaCodeChecker", "hash1: " + engine.getHashAlgs()[hash1Index]);
			DebugLog.debug("JavaCodeChecker", "hash2: " + engine.getHashAlgs()[hash2Index]);

			// Forces two different hash algorithms by stepping the second one forward, wrapping to
			// 0.
			if (hash1Index == hash2Index) 
			{
				hash2Index++;
				if (hash2Index >= engine.getHashAlgs().length)
					hash2Index = 0;
			}
			DebugLog.debug("JavaCodeChecker", "hash2-: " + engine.getHashAlgs()[hash2Index]);

			// The combine choices start after the count position plus index3, which can reach 30.
			// Reading wraps to the start of rule only after a read reaches the end.
			index1 += index3;

			int totalLength = rule.length();
			for (int i = 0; i < count; i++) 
			{
				combiInts[i] = rule.charAt(index1++) % engine.getCombiCount();
				if (index1 == totalLength)
					index1 = 0;
				DebugLog.debug("JavaCodeChecker", "combi" + i + ": " + engine.getCombiAlgs()[combiInts[i]]);
			}

			byte[] hash1 = null;
			byte[] hash2 = null;
			byte[] last = codeHash;
			byte[] challengeHash = challengeBytes;

			DebugLog.debug("JavaCodeChecker", "Chanllenge: " + new String(challengeBytes) );
			DebugLog.debug("JavaCodeChecker", "appHash: " + Base64Codec.encode(codeHash) );
			DebugLog.debug("JavaCodeChecker", "rule: " + rule );

			String[] combiAlgs = engine.getCombiAlgs();
			String[] hashAlgs = engine.getHashAlgs();
			
			// Round 0 merges codeHash with the challenge; for an HMAC choice, codeHash is the
			// message and the challenge is the key.
			last = Combiner.combine(combiAlgs[combiInts[0]], last, challengeHash);

 			DebugLog.debug("JavaCodeChecker", "after pre-combi0: " + Base64Codec.encode(last) );

 			// With null as the second operand, each Combiner algorithm returns last unchanged.
 			last = Combiner.combine( combiAlgs[combiInts[0]], last, null);

			DebugLog.debug("JavaCodeChecker", "after combi0: " + Base64Codec.encode(last) );
			for (int i = 1; i < count; i++) 
			{
				// Odd rounds use hash1 then hash2, and even rounds swap the order, which changes
				// the result for CONCAT and HMAC.
				if (i % 2 == 1) 
				{
					hash1 = HashDigest.digest(hashAlgs[hash1Index], last);
					hash2 = HashDigest.digest(hashAlgs[hash2Index], last);
				} 
				else 
				{
					hash1 = HashDigest.digest(hashAlgs[hash2Index], last);
					hash2 = HashDigest.digest(hashAlgs[hash1Index], last);
				}

				String combiAlg = combiAlgs[combiInts[i]];
				last = Combiner.combine( combiAlg, hash1, hash2);
				DebugLog.debug("JavaCodeChecker", "after combi" + i + ": " + Base64Codec.encode(last) );
			}

			serverValidationData = Base64Codec.encode(last);
		} 
		catch (Exception e) 
		{
			// On any exception the error is logged and the empty string set at the start is
			// returned.
			DebugLog.error(LOG_TAG, e.toString() );
			e.printStackTrace();
		}
		return serverValidationData;
	}
	
}
