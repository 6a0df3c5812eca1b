// Stand-in for Cloud Firestore's Precondition; c is Precondition.NONE.
package n4;

public class m_2 {
    public static final m_2 c = new m_2();
}
