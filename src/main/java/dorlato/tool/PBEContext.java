package dorlato.tool;

/**
 * What PBETool reads from the algorithm parameters of encrypted data: the scheme (PBES1, PBES2
 * or the KISA SEED-CBC form), salt, iteration count, key derivation and the data itself.
 */
class PBEContext {
	String encryptionAlgorithm;
	byte[] salt;
	int iterationCount;
	String prfAlgorithm;
	boolean pbes2;
	String kdfAlgorithm;
	int keyLength;
	byte[] iv;
	byte[] encryptedData;
	boolean seedKisaCbc;
}
