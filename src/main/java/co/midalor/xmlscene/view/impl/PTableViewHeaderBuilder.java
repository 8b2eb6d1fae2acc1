package co.midalor.xmlscene.view.impl;

/**
 * "tableviewheader": the header row of a group in a DynamicGroup table view; built like a cell.
 */
public class PTableViewHeaderBuilder extends PTableViewCellBuilder {
}
