/*
 * Stores primitive doubles in an array that grows by a fixed chunk rather than by doubling. Only
 * data[0..size) holds values and the rest is spare capacity. Both add methods enlarge the array
 * when it is full, consolidate trims it to size, and getData hands out the trimmed backing array.
 */
package i2m.DataStructure.danasDataStructure;

import java.util.Arrays;

/**
 * ArrayDouble è una classe per la memorizzazione di valori double primitivi
 * in un array che cresce a blocchi di CHUNK_SIZE elementi.
 * size è il primo elemento libero dell'array (numero di elementi nell'array)
 *
 */
public class ArrayDouble implements Cloneable
{
	private final int CHUNK_SIZE=13107;
	
	private double [] data;
	private int size;
	
	public ArrayDouble(int maxSize)
	{
		if (maxSize<=0)
			maxSize=CHUNK_SIZE;
		data=new double[maxSize];
		size=0;
	}
	
	public ArrayDouble()
    {
		this(0);
    }
	
	public ArrayDouble(ArrayDouble b) {
		this.data=b.data.clone();
		this.size=b.size;
	}
	
	public void clear()
	{
		size=0;
	}
	
	public int size()
	{
		return size;
	}
	
	/**
	 * Trims capacity to exactly size. With size 0 the array becomes empty, and the next add then
	 * grows it to CHUNK_SIZE.
	 */
	public void consolidate()
	{
		if (size==data.length)
			return;
		
		double[] old=data;
		
		data = new double[size];
		
		System.arraycopy(old, 0, data, 0, size);
	}
	
	/**
	 * Returns the backing array itself, not a copy, so writes through it change this list.
	 */
	public double [] getData()
	{
		consolidate();
		return data;
	}
	
	public void add(double d){
		if (size==data.length)
		{
			double [] old = data;
			
			data = new double[old.length+CHUNK_SIZE];
			
			System.arraycopy(old, 0, data, 0, old.length);
		}
		
		data[size] = d;
		size++;
	}
	
	
	public void add(int index, double d){
		if (index>size)
			throw new IndexOutOfBoundsException();
		
		// When full, the larger array is built and the insert done in one pass. With size 3 and
		// capacity 3, add(1,x) copies old[0], stores x at 1 and moves old[1..2] to 2..3, giving
		// size 4 and capacity 13110.
		if (size==data.length)
		{
			double [] old = data;
		
			data = new double[old.length+CHUNK_SIZE];

			System.arraycopy(old, 0, data, 0, index);
		
			data[index] = d;
			System.arraycopy(old, index, data, index+1, size-index);
		}
		else
		{
			System.arraycopy(data,index,data,index+1,size-index);
			data[index] = d;
		}
		
		size++;
	}
	
	
	public void remove(int index) {
		if (index>=size)
			throw new IndexOutOfBoundsException();
		
		double[] old = data;
		
		System.arraycopy(old, index+1, data, index,size-index-1);
		size--;
	}
	
	
	public double get(int index) {
		if (index>=size)
			throw new IndexOutOfBoundsException();

		return data[index];
	}
	
	public void set(int index, double d){
		if (index>=size)
			throw new IndexOutOfBoundsException();
		data [index] = d;
	}
	
	public String toString()
	{
		double [] tmp = Arrays.copyOf(data,size);
		return "size="+size +"\n"+Arrays.toString(tmp);		
	}

}
