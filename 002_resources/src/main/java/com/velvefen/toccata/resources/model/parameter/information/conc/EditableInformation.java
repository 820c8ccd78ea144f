/*
 * Persists and XML-maps the editing limits of a parameter: an integer Range kept in scaled units
 * and a multiplier that converts entered values into those units. isInRange multiplies or shifts
 * an entered value into scaled units and checks it against the inclusive bounds. rangeString
 * divides the bounds back down for display, using as many decimals as getScale derives from the
 * multiplier. The nested Range is embedded in the same table and can format itself when given a
 * multiplier.
 */
package com.velvefen.toccata.resources.model.parameter.information.conc;

import com.velvefen.toccata.resources.model.parameter.information.abs.ParameterInformation;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@XmlRootElement
public class EditableInformation extends ParameterInformation {

	@Embedded
	private Range range = new Range();
	/**
	 * This is the factor between entered values and Range bounds; the default of 1 means no
	 * scaling.
	 */
	private int multiplier = 1;
	private int editableIndex;

	public EditableInformation() {
	}

	public EditableInformation(int multiplier, int editableIndex, Range range) {
		this.multiplier = multiplier;
		this.editableIndex = editableIndex;
		this.range = range;
	}

	public String rangeString() {
		if(multiplier==1)
			return range.toString();
		String frmt = new StringBuilder("( %+.").append(getScale()).append("f").append("   ~   %+.").append(getScale()).append("f )").toString();
		// For example, multiplier 10 with min -50 and max 300 gives scale 1, the format "( %+.1f
		// ~   %+.1f )" and the text "( -5.0   ~   +30.0 )".
		return String.format(frmt, ( range.getMin()*1.0)/multiplier, ( range.getMax()*1.0)/multiplier);
	}

	public boolean isInRange(String value) {
		// Non-numeric text makes Double.valueOf throw NumberFormatException. With multiplier 10,
		// an input of 2.5 is checked as 25.0.
		double numValue= Double.valueOf(value) ;
		return range.isInRange(numValue*multiplier);
	}
	public boolean isInRange(double value) {
		return range.isInRange(value*multiplier);
	}
	/**
	 * Shifting the decimal point by getScale equals multiplying by the multiplier only when the
	 * multiplier is a power of ten; for example, 100 gives a shift of 2.
	 */
	public boolean isInRange(BigDecimal value) {
		return range.isInRange(value.movePointRight(this.getScale()));
	}
	/**
	 * The result is the number of divisions by 10 needed to reach zero, less one: 1 gives 0, 10
	 * gives 1 and 1000 gives 3. A multiplier of 0 or below gives 0, because the loop runs once.
	 */
	public int getScale(){
		int  multiplier = this.multiplier;
		int scale = -1;
		do {
			scale++;
			multiplier/=10;
		} while(multiplier>0);
		return scale;
	}
	//==============================
	// GETERS AND SETTERS
	//==============================
	public Range getRange() {
		return range;
	}
	public void setRange(Range range) {
		this.range = range;
	}
	public int getMultiplier() {
		return multiplier;
	}
	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
	}
	public int getEditableIndex() {
		return editableIndex;
	}
	public void setEditableIndex(int editableIndex) {
		this.editableIndex = editableIndex;
	}

	@Override
	public String toString() {
		return "EditableInformation: " +
				"range: " + range +
				", multiplier: " + multiplier +
				", editableIndex: " + editableIndex;
	}

	@Embeddable
	public static class Range implements Serializable {

		private static final long serialVersionUID = 1287994102146949933L;

		private int max;
		private int min;

		/**
		 * The default bounds run from -32767 to 32768, and isInRange includes both ends.
		 */
		public Range() {
			max = 32768;
			min = -32767;
		}

		public boolean isInRange(double value) {
			if ( value>=min && value<=max) return true;
			return false;
		}
	    /**
	     * compareTo ignores BigDecimal scale, so 2.00 and 2 compare the same against the bounds.
	     */
	    public boolean isInRange(BigDecimal value) {
			if ( value.compareTo(BigDecimal.valueOf(max))>0 || value.compareTo(BigDecimal.valueOf(min))<0) return false;
			else return true;
		}
		public int getMin() {
			return min;
		}
		public void setMin(int min) {
			this.min = min;
		}

		public int getMax() {
			return max;
		}
		public void setMax(int max) {
			this.max = max;
		}
		/**
		 * Derives the scale the same way as the outer getScale, but from the multiplier passed in.
		 */
		public int getScale(int multiplier){
			int scale = -1;
			do {
				scale++;
				multiplier/=10;
			} while(multiplier>0);
			return scale;
		}

		@Override
		public String toString() {
			return String.format("( %+d   ~   %+d )", min, max);
		}

		/**
		 * Equality and the hash use only min and max, so two ranges with the same bounds act as
		 * the same key.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null)
			     return false;
			    if (getClass() != obj.getClass())
			     return false;
			    final Range other = (Range) obj;
			    if (this.max != other.max)
			        return false;
			    if (this.min != other.min)
			        return false;
			    return true;
		}
		
		@Override
		public int hashCode() {
			int hash = 7;
			hash = 67 * hash + this.max;
			hash = 67 * hash + this.min;
			return hash;
		}

		/**
		 * Formats the same way as the outer rangeString, but with the multiplier passed in.
		 */
		public String rangeString(int multiplier) {
			if(multiplier==1)
				return toString();
			String frmt = new StringBuilder("( %+.").append(getScale(multiplier)).append("f").append("   ~   %+.").append(getScale(multiplier)).append("f )").toString();
			return String.format(frmt, (min*1.0)/multiplier, (max*1.0)/multiplier);
		}
	}
}
