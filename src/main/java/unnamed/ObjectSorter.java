/*
 * Sorts object arrays and vectors in ascending order of each element's toString() text, compared
 * case-insensitively through toUpperCase(), and finds an element's last index. sort runs quickSort
 * first, which only partitions ranges longer than five elements and leaves shorter ones untouched.
 * A single insertion-sort pass over the whole range then finishes the ordering.
 */
package unnamed;

import java.util.Vector;

/**
 * Utilityklass för sortering av objektarrayer och vektorer.
 * Samtliga metoder är statiska. Ingen instanshantering behövs.
 */
public final class ObjectSorter {
	private ObjectSorter() {}
	
    /**
     * Median-of-three quicksort on the inclusive range a..b. After array[a], array[k] and array[b]
     * are ordered, the pivot is parked at b-1, so array[a] and array[b] bound the inner scans and
     * keep i and j inside the range. For example, a=0 and b=4 gives b-a=4, so nothing is done.
     */
    private static final void quickSort(Object[] array, int a, int b) {
        String x; 
        int i, j, k;
        if ( b - a > 4) {
            k = (b + a) / 2;
            
            if( array[a].toString().toUpperCase().compareTo(array[k].toString().toUpperCase())>=1 ) {
				swap(array, a, k);
			
            }
			if( array[a].toString().toUpperCase().compareTo(array[b].toString().toUpperCase())>=1 ) {
				swap(array, a, b);
            }
	        if( array[k].toString().toUpperCase().compareTo(array[b].toString().toUpperCase())>=1 ) {
	            swap(array, k, b);
	            
	        }
            
            swap(array, k, b - 1);
		
            i = a; j = b - 1;
            x = array[j].toString().toUpperCase();
           
            do {
                do  i++;
                while( array[i].toString().toUpperCase().compareTo(x)<=-1 );
                do  j--;
                while(  array[j].toString().toUpperCase().compareTo(x)>=1 );
                if(j >= i)  swap(array, i, j);
	            
                else break;
            } while(true);
	       
            swap(array, i, b - 1);
            
            quickSort(array, a, j);
            quickSort(array, i + 1, b);
           
        }
    }
   

    private static final void swap(Object[] vec, int x, int y) {
        Object t = vec[x];
        vec[x] = vec[y];
        vec[y] = t;
    }

    /**
     * Sorts array[offset] through array[offset+length-1]; for example, offset 2 and length 5 sorts
     * indices 2..6. The insertion pass shifts only on a strictly greater key, so equal keys keep
     * their relative order during that pass.
     */
    public static final void sort(Object[] array, int offset, int length) {
        Object t;
				
        // Quicksort
        quickSort(array, offset, offset + length - 1);
        
        //Insertion sort
        for (int i = offset + 1, n = offset + length - 1; i <= n; i++) {
        	
            t = array[i];
            int j = i;
                                    
            while ((j > offset) && (array[j-1].toString().toUpperCase().compareTo(t.toString().toUpperCase())>=1)) {
                    
                array[j] = array[j - 1];
                j--;
            }
            array[j] = t;
        }
        
    } 
    
    /**
     * Sorts v in place and returns the same Vector instance.
     */
    public static final Vector sortVector(Vector v) {
        Object arr[] = new Object[v.size()];
        v.copyInto(arr);
        sort(arr, 0, arr.length);
        v.removeAllElements();
        for (int i = 0; i < arr.length; i++)
            v.addElement(arr[i]);
        return v;
    }
    
    /**
     * Scans from the end, so the highest matching index is returned, or -1 if nothing matches.
     */
    public static final int indexOf(Object[] arr, Object o) {
    	for (int i = arr.length - 1; i >= 0; i--)
    		if (arr[i].equals(o))
    			return i;
    	
    	return -1;
    }
}
