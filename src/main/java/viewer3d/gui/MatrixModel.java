package viewer3d.gui;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/** A fixed size data model of a 4x4 matrix.  Column headers are not defined.
<br>This model provides a double[16] view of the data, similar
to <code>double[][]</code>, but as a flat array.
*/
public class MatrixModel extends AbstractTableModel implements TableModel {
    /**
     * data holds the values; Data caches the boxed copies handed to the table.
     */
    protected final double[] data = new double[16];
    protected final Double[] Data = new Double[16];

    public MatrixModel() {
    }

    public MatrixModel(double[] d) {
        // Copies exactly 16 values. Extra entries are ignored, and a shorter array makes arraycopy
        // throw.
        System.arraycopy(d, 0, data, 0, data.length);
    }

    public Class getColumnClass(int columnIndex) {
        // Every column holds Double.
        return Double.class;
    }

    public int getRowCount() {
        return 4;
    }

    public int getColumnCount() {
        return 4;
    }


    /** This implementation of <code>getValueAt()</code>
        returns a shared <code>Double</code> instance,
        created & cached as needed.
    */
    public Object getValueAt(int rowIndex,
                             int columnIndex) {
        // Row-major: row 2, column 3 is index 11.
        int idx = rowIndex * 4 + columnIndex;
        // The cached Double is reused while it still matches data, so setData needs no cache
        // reset. A NaN entry never matches and is boxed anew on each call.
        if (Data[idx] == null || Data[idx].doubleValue() != data[idx])
            Data[idx] = new Double(data[idx]);
        return Data[idx];
    }


    /** Every cell is editable. */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    /** Stores a <code>Double</code> in the given cell and notifies
        listeners if the value changed.
    */
    public void setValueAt(Object aValue,
                           int rowIndex,
                           int columnIndex) {
        int idx = rowIndex * 4 + columnIndex;
        // Compared against the current cell, read through getValueAt so the cache follows data,
        // and an equal value fires nothing. aValue must be a Double.
        if (!aValue.equals(getValueAt(rowIndex, columnIndex))) {
            Double d = (Double) aValue;
            Data[idx] = d;
            data[idx] = d.doubleValue();
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    /** Load the matrix with the contents of the array provided.
    */
    public void setData(double[] d) {
        if (d.length != data.length)
            throw new IllegalArgumentException("array length " + d.length);
        System.arraycopy(d, 0, data, 0, data.length);
        fireTableDataChanged();
    }

    /** Copies the data matrix into the array provided.
     */
    public void getData(double[] d) {
        if (d.length != data.length)
            throw new IllegalArgumentException("array length " + d.length);
        System.arraycopy(data, 0, d, 0, data.length);
    }

}
