package com.zalberio.midev.wfs.stubs.v1_0_0.ogc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Comparison_OperatorsType", propOrder = {
    "simpleComparisonsOrLikeOrBetween"
})
public class ComparisonOperatorsType {

    // Each element name maps to exactly one class, so list entries must be instances of these four
    // types or marshalling fails.
    @XmlElements({
        @XmlElement(name = "NullCheck", type = NullCheck.class),
        @XmlElement(name = "Between", type = Between.class),
        @XmlElement(name = "Simple_Comparisons", type = SimpleComparisons.class),
        @XmlElement(name = "Like", type = Like.class)
    })
    protected List<Object> simpleComparisonsOrLikeOrBetween;

    /**
     * Gets the value of the simpleComparisonsOrLikeOrBetween property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the simpleComparisonsOrLikeOrBetween property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSimpleComparisonsOrLikeOrBetween().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link NullCheck }
     * {@link Between }
     * {@link SimpleComparisons }
     * {@link Like }
     * 
     * 
     */
    public List<Object> getSimpleComparisonsOrLikeOrBetween() {
        // The list is created on first access, so an unmarshalled document with no such elements
        // still yields an empty list rather than null.
        if (simpleComparisonsOrLikeOrBetween == null) {
            simpleComparisonsOrLikeOrBetween = new ArrayList<Object>();
        }
        // The live list is returned, not a copy; callers add entries through it.
        return this.simpleComparisonsOrLikeOrBetween;
    }

}
