/*
 * Orders circuits by finish-crossing name case-sensitively, unlike Circuit.compareTo.
 */
package i2m.traguardi;

import java.util.Comparator;

public class ComparatoreCircuiti implements Comparator<Circuit> {


	 public int compare (Circuit c1, Circuit c2) {

		   return c1.getAttraversamento(0).getNome().compareTo(c2.getAttraversamento(0).getNome());
		 }


}
