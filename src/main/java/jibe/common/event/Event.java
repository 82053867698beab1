/*
 * Holds one change notification: which EventType changed, plus an int comId and a long revision,
 * all readable and replaceable through getters and setters.
 */
package jibe.common.event;

public class Event
  {
    
    
    private EventType type;
    private int comId;
    private long revision;

    public Event(EventType type, int comId, long revision)
      {
        this.type = type;
        this.comId = comId;
        this.revision = revision;
      }

    /**
     * Sets only the type, so comId and revision stay at the Java defaults of 0 until their setters
     * are called.
     */
    public Event(EventType type)
      {
        this.type = type;
      }

    public EventType getType()
      {
        return type;
      }

    public void setType(EventType type)
      {
        this.type = type;
      }


    public int getComId()
      {
        return comId;
      }

    public void setComId(int comId)
      {
        this.comId = comId;
      }

    public long getRevision()
      {
        return revision;
      }

    public void setRevision(long revision)
      {
        this.revision = revision;
      }

  }
