// Stand-in for an AdColony internal type (cast target; compile-only).
package ads;

public class ad {
}
