/*
 * A collection of refs together with one selected ref.
 */
package norterex;

import java.util.Collection;

public interface RefItems {
	Collection<Ref> getItems();

	Ref getSelected();
}
