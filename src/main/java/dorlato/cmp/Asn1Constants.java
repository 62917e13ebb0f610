/*
 * Gathers fixed integer tag and code values, DER header byte sequences and small byte arrays as
 * static fields, with no methods or logic of their own.
 */
package dorlato.cmp;

public class Asn1Constants {

    /**
     * Several names share one value (TAG_A_4, TAG_K_4, TAG_i_4 and TAG_v_4 are all 4), so two of
     * them cannot appear as separate case labels in one switch.
     */
    public static final int TAG_A_4 = 4;

    public static final int TAG_B_6 = 6;

    public static final int TAG_C_1 = 1;

    public static final int TAG_D_7 = 7;

    public static final int CODE_E_1002 = 1002;

    public static final int TAG_F_3 = 3;

    public static final int CODE_H_1100 = 1100;

    public static final int TAG_J_19 = 19;

    public static final int TAG_K_4 = 4;

    public static final int TAG_L_9 = 9;
    
    public static final int TAG_M_0 = 0;
    
    public static final int TAG_N_0 = 0;
    
    public static final int CODE_O_1004 = 1004;

    public static final int TAG_P_0 = 0;

    public static final int TAG_Q_2 = 2;
    
    public static final int TAG_S_3 = 3;

    public static final int TAG_T_2 = 2;

    public static final int TAG_U_0 = 0;
    
    public static final int TAG_V_1 = 1;
    

    public static final int TAG_W_11 = 11;

    public static final int TAG_X_12 = 12;

    public static final int CODE_Y_1000 = 1000;

    public static final int TAG_Z_5 = 5;

    public static final int TAG_UNDERSCORE_1 = 1;

    public static final int TAG_a_2 = 2;

    public static final int TAG_c_3 = 3;

    public static final int CODE_d_211 = 211;

    public static final int CODE_e_1003 = 1003;

    public static final int TAG_f_23 = 23;

    public static final int CODE_g_1001 = 1001;

    public static final int TAG_h_9 = 9;

    public static final int TAG_i_4 = 4;

    public static final int TAG_j_1 = 1;

    public static final int TAG_k_10 = 10;

    public static final int TAG_l_7 = 7;

    public static final int TAG_m_8 = 8;

    public static final int TAG_n_8 = 8;

    public static final int TAG_q_22 = 22;

    public static final int TAG_r_2 = 2;

    public static final int TAG_t_21 = 21;

    public static final int TAG_u_6 = 6;

    public static final int TAG_v_4 = 4;

    /**
     * A single byte 0xA0, the DER identifier for a constructed context-specific tag numbered 0.
     */
    public static final byte[] CONTEXT_ZERO_TAG = new byte[] {
            (byte) 0xA0 };

    /**
     * DER SEQUENCE identifier 0x30 followed by 0x81, meaning exactly one length byte must come
     * next, so lengths up to 255 fit.
     */
    public static final byte[] SEQUENCE_HEADER_SHORT = new byte[] {
            0x30, (byte) 0x81 };

    /**
     * Same SEQUENCE identifier with 0x82, meaning two big-endian length bytes follow, covering
     * lengths up to 65535.
     */
    public static final byte[] SEQUENCE_HEADER_LONG = new byte[] {
            0x30, (byte) 0x82 };

    /**
     * final fixes only the array reference; elements can be written by any code, and being static,
     * every caller shares the same storage.
     */
    public static final byte[] buffer1 = new byte[1];

    public static final byte[] buffer2 = new byte[2];

    public static final byte[] buffer3 = new byte[3];

    public static final byte[] buffer4 = new byte[4];
}
