/*
 * Something that carries a date, read through getDate.
 */
package norterex;

import java.util.Date;

public interface ItemSource {
	Date getDate();
}
