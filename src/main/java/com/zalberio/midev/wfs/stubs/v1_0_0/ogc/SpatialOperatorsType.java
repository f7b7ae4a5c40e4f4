package com.zalberio.midev.wfs.stubs.v1_0_0.ogc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Spatial_OperatorsType", propOrder = {
    "bboxOrEqualsOrDisjoint"
})
public class SpatialOperatorsType {

    // Eleven element names, each bound to its own empty marker class; any other object type in the
    // list cannot be marshalled.
    @XmlElements({
        @XmlElement(name = "Touches", type = Touches.class),
        @XmlElement(name = "Overlaps", type = Overlaps.class),
        @XmlElement(name = "Contains", type = Contains.class),
        @XmlElement(name = "Disjoint", type = Disjoint.class),
        @XmlElement(name = "DWithin", type = DWithin.class),
        @XmlElement(name = "BBOX", type = BBOX.class),
        @XmlElement(name = "Beyond", type = Beyond.class),
        @XmlElement(name = "Equals", type = Equals.class),
        @XmlElement(name = "Within", type = Within.class),
        @XmlElement(name = "Crosses", type = Crosses.class),
        @XmlElement(name = "Intersect", type = Intersect.class)
    })
    protected List<Object> bboxOrEqualsOrDisjoint;

    /**
     * Gets the value of the bboxOrEqualsOrDisjoint property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the bboxOrEqualsOrDisjoint property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBBOXOrEqualsOrDisjoint().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Touches }
     * {@link Overlaps }
     * {@link Contains }
     * {@link Disjoint }
     * {@link DWithin }
     * {@link BBOX }
     * {@link Beyond }
     * {@link Equals }
     * {@link Within }
     * {@link Crosses }
     * {@link Intersect }
     * 
     * 
     */
    public List<Object> getBBOXOrEqualsOrDisjoint() {
        // Lazily created, so the getter never returns null and no setter is needed.
        if (bboxOrEqualsOrDisjoint == null) {
            bboxOrEqualsOrDisjoint = new ArrayList<Object>();
        }
        return this.bboxOrEqualsOrDisjoint;
    }

}
